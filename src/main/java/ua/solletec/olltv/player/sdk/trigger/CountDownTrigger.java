/*
 * Counts steps down and fires a TriggerEvent when the count reaches zero, but it holds the last
 * step until play has been requested.
 */
package ua.solletec.olltv.player.sdk.trigger;

import ua.solletec.olltv.player.listener.TriggerEvent;

public class CountDownTrigger {

    private final TriggerEvent mTriggerEvent;

    private int steps;

    private boolean playWhenReady;

    public CountDownTrigger(int steps, boolean playWhenReady, TriggerEvent triggerEvent) {
        this.steps = steps;
        this.playWhenReady = playWhenReady;
        mTriggerEvent = triggerEvent;
    }

    public void countDownPlayClick() {
        playWhenReady = true;
        countDown();
    }

    public void countDown() {
        // Without playWhenReady the count stops at 1: starting from 2, countDown gives 1 and then
        // stays at 1 until countDownPlayClick takes it to 0 and fires.
        if (steps > 1 || playWhenReady) {
            --steps;
        }

        if (steps == 0) {
            mTriggerEvent.fireEvent();
        }
    }

    public int getSteps() {
        return steps;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }
}
