package ua.solletec.olltv.player.bus.events;

/**
 * Posted when playback resumes after a pause.
 */
public class ResumeEvent {
}
