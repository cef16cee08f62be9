package ua.solletec.olltv.player.controller.checker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.controller.checker.chains.ITuneCheck;

/**
 * Runs its checks one after another on an item, in the order they were added. The listener hears
 * only when all of them have passed; the first failing check ends the run.
 */
public class TuneChecker {

    private final List<ITuneCheck> mChecks = new ArrayList<>();

    public void addCheck(ITuneCheck check) {
        mChecks.add(check);
    }

    public void runChecks(MediaEntity entity, Context context, TuneChecksListener listener) {
        runFrom(0, new ArrayList<>(mChecks), entity, context, listener);
    }

    private void runFrom(final int index, final List<ITuneCheck> checks, final MediaEntity entity,
                         final Context context, final TuneChecksListener listener) {
        if (index >= checks.size()) {
            listener.onChecksPassed();
            return;
        }
        checks.get(index).runCheck(entity, context, new ITuneCheck.CheckCallback() {
            @Override
            public void onPassed() {
                runFrom(index + 1, checks, entity, context, listener);
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
