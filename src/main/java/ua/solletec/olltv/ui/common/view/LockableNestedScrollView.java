/*
 * Wraps NestedScrollView so a flag can turn off touch scrolling: while locked, the view neither
 * takes touches from its children nor handles its own, so gestures stay with the children or go
 * unhandled.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * NestedScrollView whose scrolling can be locked, e.g. while a player above it is in full screen.
 */
public class LockableNestedScrollView extends NestedScrollView {

    private boolean mScrollingLocked;

    public LockableNestedScrollView(Context context) {
        super(context);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingLocked(boolean locked) {
        mScrollingLocked = locked;
    }

    public boolean isScrollingLocked() {
        return mScrollingLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the super call while locked, so the parent's drag tracking never
        // starts.
        return !mScrollingLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mScrollingLocked && super.onTouchEvent(ev);
    }
}
