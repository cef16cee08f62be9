/*
 * Holds the lock image found in a tablet preview container; binding happens in the constructor, so
 * the getter returns the bound view once construction completes.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.utk.app.R;

public class TvPreviewParentalProtectViewHolder {

    @BindView(R.id.lock)
    ImageView mLock;

    public TvPreviewParentalProtectViewHolder(View container) {
        ButterKnife.bind(this, container);
    }

    public ImageView getLock() {
        return mLock;
    }
}
