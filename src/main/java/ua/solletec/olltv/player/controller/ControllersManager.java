/*
 * Bundles the playback, pop-up and subtitles controllers passed to the constructor so other code
 * can fetch all three from one object. The final fields are set once and never replaced.
 */
package ua.solletec.olltv.player.controller;

import ua.solletec.olltv.player.subtitles.SubtitlesController;

/**
 * Has no logic of its own. Each getter returns the exact instance given to the constructor, and
 * nothing here checks for null.
 */
public class ControllersManager {

    private final IPlaybackController mPlaybackController;
    private final PopUpController mPopUpController;
    private final SubtitlesController mSubtitlesController;

    public ControllersManager(IPlaybackController playbackController, PopUpController popUpController, SubtitlesController subtitlesController) {
        mPlaybackController = playbackController;
        mPopUpController = popUpController;
        mSubtitlesController = subtitlesController;
    }

    public IPlaybackController getPlaybackController() {
        return mPlaybackController;
    }

    public PopUpController getPopUpController() {
        return mPopUpController;
    }

    public SubtitlesController getSubtitlesController() {
        return mSubtitlesController;
    }
}
