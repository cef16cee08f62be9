package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

/**
 * Told by the playback controller which episode of a series plays, so an episode picker can mark
 * it, and whether playback runs.
 */
public interface EpisodePickerListener {

    void onEpisodeSelectedToPlay(int season, int episode);

    void onPlayPause(boolean isPlaying);
}
