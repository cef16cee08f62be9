package ua.solletec.olltv.player.controller.checker.chains;

import android.content.Context;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;

/**
 * Asks the parental protection for access to the item. The hooks let the screen hold its timers
 * while the user is asked: onCheckStart before asking, then onCheckPassed, or onCheckCancelled
 * when access cannot be asked for.
 */
public abstract class ParentalCheck implements ITuneCheck {

    @Override
    public void runCheck(MediaEntity entity, Context context, final CheckCallback callback) {
        onCheckStart();
        if (context == null) {
            onCheckCancelled();
            callback.onFailed();
            return;
        }
        new ParentalProtectManager().getAccessTo(entity, context, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                onCheckPassed();
                callback.onPassed();
            }
        });
    }

    public void onCheckStart() {
    }

    public void onCheckPassed() {
    }

    public void onCheckCancelled() {
    }
}
