/*
 * Drives the application against the server that ServerTest starts. One test signs in and opens
 * the phone TV screen, then has the server change a subscription and remove this device. It checks
 * that a SubscriptionStateChangeEvent reaches the bus, and that confirming the unbind dialog
 * restarts at StartActivity with the stored authorization flag cleared. The other test builds the
 * application's private notification-opened handler by reflection. It feeds the handler payloads
 * made by opened and checks which activity and extra each payload type starts. Only the first test
 * registers this object on the bus; the After method unregisters it.
 */
package ua.solletec.olltv.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.DeviceServices;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.DeviceEntity;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.activity.StartActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/**
 * What the application itself does for a running program: the push channel's subscription and
 * unbind messages, and the screens that a tapped notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OllTvApplicationTest extends ServerTest {

    /**
     * Counts SubscriptionStateChangeEvent posts received after registration; the first test only
     * checks that it rises above zero.
     */
    private int subscriptionEvents;

    @After
    public void stopListening() {
        // BusWrapper.INSTANCE is shared across tests in the process, so an object left registered
        // would keep receiving events after its test ends.
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onSubscriptionStateChanged(SubscriptionStateChangeEvent event) {
        subscriptionEvents++;
    }

    @Test
    public void pushChannelPostsSubscriptionChangesAndUnbindSignsOut() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Activity tv = Robolectric.buildActivity(TVActivityPhone.class).setup().get();
        Host.settle();
        // Registers only after the TV screen has loaded and settled, so events posted before this
        // point are not counted toward the subscription check.
        BusWrapper.INSTANCE.register(this);

        // Has the server change this account's subscription state; the program hears of it through
        // its push channel, which ServerTest pointed at the same server, and posts the event
        // counted above.
        server.setSubscriptionState("101", "base", "0");
        assertTrue(Host.settleUntil(() -> subscriptionEvents > 0));

        // Finds this device in the account's device list by matching the serial number the program
        // sends, so the removal below unbinds the device under test and no other.
        String serial = ApiParamsHolder.getHolder().getSerialNumber();
        DeviceEntity own = null;
        for (DeviceEntity d : ServiceGenerator.createService(UserService.class).getUserInfo().execute().body().getDevices()) {
            if (serial.equals(d.getSerial())) own = d;
        }
        assertNotNull(own);
        // Removing the device on the server is what makes the program show its unbind dialog;
        // settleUntil waits at most 200 rounds of 50 ms, ten seconds, for it to be showing.
        ServiceGenerator.createService(DeviceServices.class).removeDevice(Integer.parseInt(own.getId())).execute();
        assertTrue(Host.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog unbind = ShadowDialog.getLatestDialog();
        // Confirming the dialog signs the device out; the default true passed to getBoolean makes
        // a missing IS_AUTHORIZED flag fail the check as well as a true one.
        unbind.findViewById(R.id.dialog_ok_button).performClick();
        Host.settle();

        Intent restart = shadowOf(tv).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(tv.getSharedPreferences(Host.PREFS, Context.MODE_PRIVATE).getBoolean(Authorizator.IS_AUTHORIZED, true));
    }

    @Test
    public void notificationOpensTheChannelAndTheVideoCard() throws Exception {
        OllTvApplication application = (OllTvApplication) RuntimeEnvironment.getApplication();
        // The handler is a private inner class, so it is found by its binary name, and its
        // constructor, which takes the enclosing OllTvApplication, is opened by reflection.
        Class<?> type = Class.forName(OllTvApplication.class.getName() + "$AppNotificationOpenedHandler");
        Constructor<?> constructor = type.getDeclaredConstructor(OllTvApplication.class);
        constructor.setAccessible(true);
        OneSignal.NotificationOpenedHandler handler = (OneSignal.NotificationOpenedHandler) constructor.newInstance(application);

        // A channel_card payload opens TVActivityPhone with the payload id as the item id extra,
        // here 2.
        handler.notificationOpened(opened("channel_card", "2"));
        Intent channel = shadowOf(application).getNextStartedActivity();
        assertEquals(TVActivityPhone.class.getName(), channel.getComponent().getClassName());
        assertEquals("2", channel.getStringExtra("oll.constants.item_id"));

        // A vod_card payload opens the phone video card, with the payload id carried under the ID
        // extra.
        handler.notificationOpened(opened("vod_card", "2003"));
        Intent card = shadowOf(application).getNextStartedActivity();
        assertEquals("ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone", card.getComponent().getClassName());
        assertEquals("2003", card.getStringExtra("ID"));
    }

    /**
     * Builds the smallest open result the handler reads: a notification whose payload holds only
     * additionalData with a type and an id.
     */
    private static OSNotificationOpenResult opened(String type, String id) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject().put("type", type).put("id", id);
        return result;
    }
}
