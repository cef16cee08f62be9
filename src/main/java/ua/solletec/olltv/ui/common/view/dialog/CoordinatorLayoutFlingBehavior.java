/*
 * Adjusts the consumed flag that a CoordinatorLayout passes along for nested flings before the
 * default behavior handles them. Only upward flings (negative velocityY) whose target is a
 * ScrollingView are changed. Every other fling keeps the flag it arrived with. onNestedPreScroll
 * delegates first and then records whether the last pre-scroll moved down.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Behavior that recomputes the "consumed" flag of a nested fling for
 * scrolling children (ScrollingView) before passing it on to the default behavior.
 */
public class CoordinatorLayoutFlingBehavior extends CoordinatorLayout.Behavior {
    private static final String TAG = CoordinatorLayoutFlingBehavior.class.getSimpleName();
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;

    public CoordinatorLayoutFlingBehavior() {
    }

    public CoordinatorLayoutFlingBehavior(
            final Context context,
            final AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onNestedFling(
            final CoordinatorLayout coordinatorLayout,
            final View child,
            final View target,
            final float velocityX,
            final float velocityY,
            boolean consumed) {
        Log.d(TAG, "onNestedFling: ");
        // Only scrolling views can report a vertical scroll offset, so any other target passes
        // through unchanged.
        if (target instanceof ScrollingView) {

            if (velocityY < 0) {
                ScrollingView scrollingView = (ScrollingView) target;

                // Inside this branch velocityY is negative, so the result depends only on the
                // scroll offset. For example, an offset of 0 (at the top) reports the fling as not
                // consumed, and an offset of 120 reports it as consumed.
                consumed = velocityY > 0 || scrollingView.computeVerticalScrollOffset() > 0;
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(
            final CoordinatorLayout coordinatorLayout,
            final View child,
            final View target,
            final int dx,
            final int dy,
            final int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A positive dy means the pre-scroll moved content downward.
        isPositive = dy > 0;
    }
}
