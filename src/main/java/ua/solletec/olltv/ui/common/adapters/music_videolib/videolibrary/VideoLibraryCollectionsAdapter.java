/*
 * Grid adapter for video library collections. It keeps the recommended-list adapter's behaviour,
 * switches the item layout to the collection grid cell and turns off per-position poster margins.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageRecommendedListAdapter;
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class VideoLibraryCollectionsAdapter extends MainPageRecommendedListAdapter implements SwapDataAdapter<List>, IAdapterForFloatingButtons {
    public VideoLibraryCollectionsAdapter(String fragmentTag) {
        super(fragmentTag);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_of_collection_grid;
    }

    /**
     * Overridden with no body, so the parent's margin adjustment per position never runs and cells
     * keep the margins from their layout.
     */
    @Override
    protected void setPosterMargins(int position, MainPageListAdapter.ViewHolder holder) {
        // Intentionally left empty
    }
}
