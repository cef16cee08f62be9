package ua.solletec.olltv.ui.tablet.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that binds its rows through a view holder kept in the row's tag.
 */
public interface ViewHolderAdapter {

    /**
     * Returns convertView, or a newly inflated row when it is null, with the adapter's current
     * holder set to the row's holder.
     */
    View fillViewWithHolder(View convertView, ViewGroup parent);
}
