package ua.solletec.olltv.datalayer.websocket.service.subscription.listener

/**
 * Told when the "update" channel reports that this device was unbound from the account.
 */
interface DeviceUnbindListener {
    fun onDeviceUnbind()
}
