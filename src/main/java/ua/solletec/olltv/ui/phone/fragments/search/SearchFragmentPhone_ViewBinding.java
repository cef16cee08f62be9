/*
 * Fills the five bound view fields of SearchFragmentPhone from the inflated view and clears them
 * again. The constructor looks each id up with a required typed lookup, and unbind sets the fields
 * to null, which may happen only once.
 */
package ua.solletec.olltv.ui.phone.fragments.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class SearchFragmentPhone_ViewBinding implements Unbinder {
    private SearchFragmentPhone target;

    @UiThread
    public SearchFragmentPhone_ViewBinding(SearchFragmentPhone target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // string names the field in that error.
        target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.emptyRoot, "field 'emptyRoot'", RelativeLayout.class);
        target.resultList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'resultList'", StickyListHeadersListView.class);
        target.middleProgressBar = Utils.findRequiredViewAsType(source, R.id.middle_progress_circle, "field 'middleProgressBar'", ProgressBar.class);
        target.bottomProgressBar = Utils.findRequiredViewAsType(source, R.id.bottom_progress_circle, "field 'bottomProgressBar'", ProgressBar.class);
        target.mNoResultsText = Utils.findRequiredViewAsType(source, R.id.noResultsText, "field 'mNoResultsText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragmentPhone target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyRoot = null;
        target.resultList = null;
        target.middleProgressBar = null;
        target.bottomProgressBar = null;
        target.mNoResultsText = null;
    }
}
