/*
 * Routes realtime socket messages on one channel to optional listeners, according to each
 * message's "type" field. The service exposes a single entry in `events`, which maps the channel
 * name to an internal listener. That listener reads the first argument as a JSON object, logs it,
 * and then dispatches purchase updates, device unbinds and one-click subscription state changes. A
 * shared-preferences flag gates unbind notifications: once set, later unbind messages are ignored.
 * A JSON parse error is logged, and that message is dropped.
 */
package ua.solletec.olltv.datalayer.websocket.service.subscription

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

import org.json.JSONException
import org.json.JSONObject

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener
import ua.solletec.olltv.datalayer.websocket.service.RealtimeService
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.DeviceUnbindListener
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.OneClickSubscriptionListener
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.SubscriptionStateListener
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent

/**
 * Every listener is optional and defaults to null, so any event whose listener is absent is
 * received and discarded without effect.
 */
class SubscriptionStateRealtimeService(
    private val subscriptionStateListener: SubscriptionStateListener? = null,
    private val oneClickSubscriptionListener: OneClickSubscriptionListener? = null,
    private val deviceUnbindListener: DeviceUnbindListener? = null
): RealtimeService {

    private val eventListener: RealtimeEventListener = object : RealtimeEventListener {
        @SuppressLint("LongLogTag")
        override fun onEvent(vararg args: Any) {
            // Only the first argument is read, and a null value skips the message without logging.
            val data = args[0] as JSONObject?
            if (data != null) {
                Log.d(TAG, "@socket. received data: $data")
                try {
                   // A missing "type" key throws JSONException, which the catch below handles,
                   // while an unrecognised type matches no branch and does nothing.
                   when (data.getString(TYPE)) {
                       EVENT_PURCHASE_UPDATE -> subscriptionStateListener?.onSubscriptionStateChanged()
                       EVENT_UNBIND_DEVICE -> {
                           // The unbind callback is handed to the current activity's UI thread,
                           // and the flag is then written with the synchronous commit(). Any
                           // unbind message arriving afterwards fails this check for as long as
                           // the stored flag stays true.
                           if (!OllTvApplication.getContext().getSharedPreferences("UTK.TV.PREFS.FILE",
                                   Context.MODE_PRIVATE).getBoolean("prefs.unbind.push.not.show", false)) {
                               (OllTvApplication.getCurrentActivity() as Activity).runOnUiThread {
                                   deviceUnbindListener?.onDeviceUnbind()
                               }
                               OllTvApplication.getContext().getSharedPreferences("UTK.TV.PREFS.FILE",
                                   Context.MODE_PRIVATE).edit().putBoolean("prefs.unbind.push.not.show", true).commit()
                           }
                       }
                       // Both "sub_id" and "sub_state" must be present as strings, and if either
                       // is missing no event is sent and the exception is logged.
                       EVENT_SUBS_STATE_UPDATE -> oneClickSubscriptionListener?.onSubscriptionStateChanged(OneClickSubscriptionChangeEvent(data.getString(EXTRA_SUB_ID), data.getString(
                           EXTRA_SUB_STATE)))
                   }
                } catch (e: JSONException) {
                    Log.e(TAG, "parse response error: ", e)
                }
            }
        }
    }

    /**
     * Only the "update" channel is registered, so all three event types have to arrive on it.
     */
    override val events: Map<String, RealtimeEventListener> = mapOf(CHANNEL_STATE_UPDATE to eventListener)

    companion object {
        private const val CHANNEL_STATE_UPDATE = "update"
        private const val EVENT_PURCHASE_UPDATE = "purchase_update"
        private const val  EVENT_SUBS_STATE_UPDATE= "subs_state_update"
        private const val EVENT_UNBIND_DEVICE = "unbind_device"
        private const val TYPE = "type"
        private const val EXTRA_SUB_ID = "sub_id"
        private const val EXTRA_SUB_STATE = "sub_state"
        private val TAG = SubscriptionStateRealtimeService::class.java.simpleName
    }
}
