/*
 * Runs one grid that switches between two adapters. loadCollections puts a
 * VideoLibraryCollectionsAdapter in it and requests the collections list; loadCollection puts a
 * MainPagePosterListAdapter in it and requests the content of one id. Both loads go through
 * setAdapter, which releases the previous adapter from bus events and shows the progress. Both
 * then end in showItems, which hides the progress and fills the current adapter. mShowsCollections
 * is set at the start of each load and tells onItemTap how to treat the tapped item.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryCollectionsAdapter;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * The collections of the tablet video library. Without COLLECTION_ID it shows the grid of
 * collections; a tap on one, or a COLLECTION_ID argument, shows the videos of that collection
 * under its title. A tap on a video opens its card. Every tap passes the parental check.
 */
public class VideoLibraryCollectionsFragment extends Fragment {

    private static final String TAG = VideoLibraryCollectionsFragment.class.getSimpleName();
    /**
     * Argument keys. With COLLECTION_ID set, the page opens straight on that collection, and
     * COLLECTION_TITLE is the text shown above it.
     */
    public static final String COLLECTION_ID = "VideoLibraryCollectionsFragment.COLLECTION_ID";
    public static final String COLLECTION_TITLE = "VideoLibraryCollectionsFragment.COLLECTION_TITLE";

    private GridView mGrid;
    private View mProgress;
    private TextView mTitle;
    private TextView mEmptyText;
    private MainPageListAdapter mAdapter;
    private VideoLibraryService mService;
    /**
     * True while the grid shows collections, false while it shows the videos of one.
     */
    private boolean mShowsCollections;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_library_grid, container, false);
        mGrid = (GridView) view.findViewById(R.id.video_library_grid);
        mProgress = view.findViewById(R.id.grid_progress);
        mTitle = (TextView) view.findViewById(R.id.grid_title);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        // The service is created before either load starts, because both loads below use it at
        // once.
        mService = ServiceGenerator.createService(VideoLibraryService.class);

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both adapters are read as holding ChannelVideoItemEntity items. The item is
                // taken from whichever adapter is current at the moment of the tap.
                onItemTap((ChannelVideoItemEntity) mAdapter.getItem(position));
            }
        });

        // Missing arguments and a missing id both fall back to the list of collections.
        String collectionId = getArguments() != null ? getArguments().getString(COLLECTION_ID) : null;
        if (collectionId != null) {
            loadCollection(collectionId, getArguments().getString(COLLECTION_TITLE));
        } else {
            loadCollections();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The current adapter is released from bus events when the grid goes away.
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter.unregisterFromBusEvents();
        }
    }

    private void loadCollections() {
        // The flag is set before the request starts, so a tap handled during loading already
        // follows the new mode.
        mShowsCollections = true;
        mTitle.setVisibility(View.GONE);
        setAdapter(new VideoLibraryCollectionsAdapter(TAG));
        mService.getVideosList("collections").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> blocks = response.body();
                // Only the first block of the response is shown. An empty or missing body is
                // handled like a failure.
                showItems(blocks != null && !blocks.isEmpty() ? blocks.get(0) : null);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get collections", t);
                showItems(null);
            }
        });
    }

    private void loadCollection(String id, String title) {
        mShowsCollections = false;
        // A null title leaves the title view empty.
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        setAdapter(new MainPagePosterListAdapter(TAG));
        mService.getCollectionContent(id).enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                ItemsBlockEntity block = response.body();
                showItems(block != null ? block.getItems() : null);
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                Log.e(TAG, "Can't get collection", t);
                showItems(null);
            }
        });
    }

    private void setAdapter(MainPageListAdapter adapter) {
        // The outgoing adapter is released from the bus before the new one takes its place. The
        // empty text stays hidden and the progress stays visible until showItems runs.
        if (mAdapter != null) {
            mAdapter.unregisterFromBusEvents();
        }
        mAdapter = adapter;
        mGrid.setAdapter(adapter);
        mEmptyText.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void showItems(ItemsListEntity items) {
        // The callback can arrive after onDestroyView. With no view the result is dropped and no
        // view is touched.
        if (getView() == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        // A null result, or one with null items, leaves the adapter as it was. The empty text then
        // depends only on whether the current adapter has rows.
        if (items != null && items.getItems() != null) {
            mAdapter.swapData(items.getItems());
        }
        mEmptyText.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onItemTap(final ChannelVideoItemEntity item) {
        SocialButtonsController.checkIfUnderParentalControl(item, getActivity(), new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // The parental check can answer after the page is gone; then nothing is loaded or
                // started.
                if (getView() == null) {
                    return;
                }
                // A tapped collection reloads this same grid with its id and menu title. A tapped
                // video opens VideoLibraryCardActivity with its id under the key ID.
                if (mShowsCollections) {
                    loadCollection(item.getId(), item.getMenuTitle());
                } else {
                    Intent intent = new Intent(getActivity(), VideoLibraryCardActivity.class);
                    intent.putExtra("ID", item.getId());
                    startActivity(intent);
                }
            }
        });
    }
}
