/*
 * Fills a collection row holder's two image fields from its item view and clears them on unbind.
 * ButterKnife.bind in the holder's constructor reaches this binding through the holder's class
 * name.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class CollectionLongridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CollectionLongridAdapter.ViewHolder target;

    @UiThread
    public CollectionLongridAdapter$ViewHolder_ViewBinding(CollectionLongridAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.ivCollection, "field 'ivCollect'", ImageView.class);
        target.ivParent = Utils.findRequiredViewAsType(source, R.id.ivParent, "field 'ivParent'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectionLongridAdapter.ViewHolder target = this.target;
        // A second unbind throws; the reference is dropped first so the cleared holder is no
        // longer reachable from here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCollect = null;
        target.ivParent = null;
    }
}
