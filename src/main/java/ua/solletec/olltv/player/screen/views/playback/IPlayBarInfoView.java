package ua.solletec.olltv.player.screen.views.playback;

/**
 * Marks a view that shows the play bar information (progress, times and titles).
 */
public interface IPlayBarInfoView {
}
