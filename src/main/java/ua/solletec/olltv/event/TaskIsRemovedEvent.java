package ua.solletec.olltv.event;

/**
 * Posted when the app's task is removed, so playback statistics can be closed.
 */
public class TaskIsRemovedEvent {
}
