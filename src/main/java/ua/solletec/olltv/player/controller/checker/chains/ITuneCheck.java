package ua.solletec.olltv.player.controller.checker.chains;

import android.content.Context;

import ua.solletec.olltv.entities.MediaEntity;

/**
 * One check an item must pass before the player tunes to it. The check answers through the
 * callback, at once or later (for example after asking the user).
 */
public interface ITuneCheck {

    void runCheck(MediaEntity entity, Context context, CheckCallback callback);

    /**
     * The answer of one check.
     */
    interface CheckCallback {
        void onPassed();

        void onFailed();
    }
}
