package ua.solletec.olltv.event;

/**
 * Posted when the server answers with an error that ends this device's session.
 */
public class DeviceDeleteEvent {
}
