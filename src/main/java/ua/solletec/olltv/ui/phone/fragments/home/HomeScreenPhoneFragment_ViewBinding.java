/*
 * Looks up three views of the home-screen fragment's layout by id and stores them in its fields,
 * then nulls those fields on unbind so the fragment no longer holds the views. Each lookup is
 * required: a missing id or a wrong view type makes the constructor throw.
 */
package ua.solletec.olltv.ui.phone.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class HomeScreenPhoneFragment_ViewBinding implements Unbinder {
    private HomeScreenPhoneFragment target;

    @UiThread
    public HomeScreenPhoneFragment_ViewBinding(HomeScreenPhoneFragment target, View source) {
        this.target = target;

        target.rvMainList = Utils.findRequiredViewAsType(source, R.id.rvVerticalMain, "field 'rvMainList'", RecyclerView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", RelativeLayout.class);
        target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeScreenPhoneFragment target = this.target;
        // Guards against a second unbind; the target reference is dropped before its fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMainList = null;
        target.rlRoot = null;
        target.llSeparatorTop = null;
    }
}
