/*
 * ButterKnife view binding for FootballMatchesFragment. The constructor fills the fragment's four
 * view fields from source, looking each one up by id with Utils.findRequiredViewAsType, which
 * requires the view to exist with the given type. unbind sets the fields back to null.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchesFragment_ViewBinding implements Unbinder {
    private FootballMatchesFragment target;

    @UiThread
    public FootballMatchesFragment_ViewBinding(FootballMatchesFragment target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", RelativeLayout.class);
        target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", RecyclerView.class);
        target.mProgressCircleTop = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.progress_circle_top, "field 'mProgressCircleTop'", ProgressBar.class);
        target.mProgressCircleMid = Utils.findRequiredViewAsType(source, R.id.progress_circle_mid, "field 'mProgressCircleMid'", ProgressBar.class);
    }

    @Override
    @CallSuper public void unbind() {
        FootballMatchesFragment target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again. The fragment returns this unbinder from getViewUnbinder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mList = null;
        target.mProgressCircleTop = null;
        target.mProgressCircleMid = null;
    }
}
