/*
 * Shows the videos of one collection in a grid, fetched by the collection id stored in the
 * arguments. onCreateView builds the grid and its adapter and starts loadContent. Its Retrofit
 * callback hides the progress, fills the adapter and shows the empty view when nothing is there.
 * onResume puts the collection title on the activity's back toolbar, and a tap hands the video to
 * NewVLOtherFragment.openVideoCard.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;

/**
 * The videos of one collection in a grid. A tap opens the video's card.
 */
public class NewVLCollectionContentFragment extends CommonFragment {

    private static final String TAG = NewVLCollectionContentFragment.class.getSimpleName();
    private static final String ARG_ID = "NewVLCollectionContentFragment.ID";
    private static final String ARG_TITLE = "NewVLCollectionContentFragment.TITLE";

    private GridView mGrid;
    private View mProgress;
    private View mEmpty;
    private VideoLibraryGridAdapter mAdapter;

    /**
     * Id and title travel in the arguments so they survive the fragment being recreated by the
     * system.
     */
    public static NewVLCollectionContentFragment newInstance(String id, String title) {
        NewVLCollectionContentFragment fragment = new NewVLCollectionContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_vl_collection_content, container, false);
        mGrid = view.findViewById(R.id.collection_content_grid);
        mProgress = view.findViewById(R.id.collection_content_progress);
        mEmpty = view.findViewById(R.id.collection_content_empty);
        // The adapter is made anew with each view, so the content is fetched again whenever the
        // view is recreated, for example when returning through the back stack.
        mAdapter = new VideoLibraryGridAdapter(TAG);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No media id is passed, so the card intent carries no MEDIA_ID extra.
                NewVLOtherFragment.openVideoCard(getActivity(), (ChannelVideoItemEntity) parent.getItemAtPosition(position), null);
            }
        });
        loadContent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other host activities keep their own toolbar.
        if (getActivity() instanceof ActionBarActivity) {
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            activity.setIsShowingContent(true);
            activity.showBackToolbarWithSearch(getArguments().getString(ARG_TITLE), true);
        }
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return Unbinder.EMPTY;
    }

    private void loadContent() {
        // The progress shows until a reply or a failure arrives.
        mProgress.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(VideoLibraryService.class).getCollectionContent(getArguments().getString(ARG_ID))
                .enqueue(new Callback<ItemsBlockEntity>() {
                    @Override
                    public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                        // The reply can arrive after the view is gone, and touching the views then
                        // would use missing references.
                        if (viewsAreDestroyed()) {
                            return;
                        }
                        mProgress.setVisibility(View.GONE);
                        // body() is null for a non-successful reply, and in that case the adapter
                        // keeps what it had.
                        ItemsBlockEntity block = response.body();
                        if (block != null && block.getItems() != null) {
                            mAdapter.swapData(block.getItems().getItems());
                        }
                        // This is decided by the adapter's count rather than by the reply, so an
                        // empty or missing block on a fresh view shows the empty state.
                        mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                        // When the views are there, a failed load shows the empty view even if the
                        // adapter holds items.
                        if (viewsAreAvailable()) {
                            mProgress.setVisibility(View.GONE);
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
