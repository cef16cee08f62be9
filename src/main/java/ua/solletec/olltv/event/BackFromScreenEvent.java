package ua.solletec.olltv.event;

/**
 * Posted when the user leaves a screen with the back button.
 */
public class BackFromScreenEvent {
}
