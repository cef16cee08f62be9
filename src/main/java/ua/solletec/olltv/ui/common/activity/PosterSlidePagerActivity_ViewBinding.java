/*
 * Sets the activity's pager field from its view tree and clears it again on unbind.
 */
package ua.solletec.olltv.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the pager of PosterSlidePagerActivity by id.
 */
public class PosterSlidePagerActivity_ViewBinding implements Unbinder {
    private PosterSlidePagerActivity target;

    @UiThread
    public PosterSlidePagerActivity_ViewBinding(PosterSlidePagerActivity target) {
        // With no source view, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PosterSlidePagerActivity_ViewBinding(PosterSlidePagerActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException if no view has this id or it is not a ViewPager.
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PosterSlidePagerActivity target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
    }
}
