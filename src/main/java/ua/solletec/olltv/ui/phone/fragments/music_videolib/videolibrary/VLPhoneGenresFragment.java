/*
 * Shows a grid of video-library items filtered by genre, type and category id read from the
 * fragment's string params, loading pages through NetworkManager. A first request, with no start
 * offset, replaces mVideos and the adapter's data through InitialServiceCallback. Later requests
 * come from the endless scroll listener: they pass the current item count as the start offset and
 * append through UpdatableServiceCallback. mHasMore, taken from each response, decides whether
 * scrolling asks for another page. Item clicks pass a parental-control check before opening the
 * video card, and event bus handlers patch favourite and parental flags in place or reload on
 * subscription changes.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;
import ua.solletec.olltv.utils.SocialButtonsController;

public class VLPhoneGenresFragment extends VLPhoneFragment {

    private final static String TAG = "VLPhoneGenresFragment";

    /**
     * Copied from each response's hasMore flag; while false the scroll listener stops paging. It
     * starts false, so nothing pages before the first response arrives.
     */
    private boolean mHasMore = false;
    /**
     * Set on every request from the category id, and read after the first page to pick the content
     * type for long-click actions.
     */
    private boolean mIsSerial;

    protected VLActivityPhone activity;

    public static final String ARG_CATEGORY_ID = "CATEGORY_ID";

    FloatingButtonsLongClickListener mLongListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        updateVisibility();
        // Kept as a field because the click handler uses it as the Intent context; the cast fails
        // if the host is not a VLActivityPhone.
        activity = (VLActivityPhone) getActivity();

        Bundle bundle = getArguments();
        Context context = getContext();
        String defaultGenresTitle = context.getString(R.string.recommend_show);
        // The default title applies only when the fragment has no arguments at all; arguments
        // without "genre.title" yield null instead.
        String actualGenresShow = bundle != null ? bundle.getString("genre.title") : defaultGenresTitle;

        setGenresTitle(actualGenresShow);
        setGenresClickListener(activity.getOnGenresClickListener());

        adapter = new VideoLibraryGridAdapter(TAG);
        mVideoLibraryGrid.setAdapter(adapter);

        mVideoLibraryGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid holds ChannelVideoItemEntity items; the entity is final so the
                        // callback below can still open the card for it.
                        final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                        ParentalAccessCallback callback =
                                new ParentalAccessCallback() {
                                    @Override
                                    public void accessIsProvided() {
                                        // Returns without building an Intent once the fragment's
                                        // views are gone.
                                        if (viewsAreDestroyed()) return;
                                        Intent videoCardScreenIntent = new Intent(activity,
                                                AppFactory.getFeatureManager().getVideoCardClass());
                                        // The card screen receives the id, the title and the whole
                                        // entity, which is cast to Parcelable for the extra.
                                        videoCardScreenIntent.putExtra("ID", entity.getId());
                                        videoCardScreenIntent.putExtra("movie.title",
                                                entity.getTitle());
                                        videoCardScreenIntent.putExtra("movie.item",
                                                (Parcelable) entity);
                                        VLPhoneGenresFragment.this.startActivity(videoCardScreenIntent);
                                    }
                                };
                        // getActivity is null once the fragment is detached, and then the click is
                        // ignored.
                        if (getActivity() != null) {
                            SocialButtonsController.checkIfUnderParentalControl(
                                    entity, getActivity(), callback);

                        }
                    }
                });


        mVideoLibraryGrid.setOnScrollListener(new EndlessScrollListener(false) {
            @Override
            public boolean onLoadMoreDown(int firstVisibleItem, int totalItemsCount) {

                // The item count already shown becomes the next page's start offset: with 40 items
                // loaded, the request goes out with start "40" and its results are appended.
                if (mHasMore) {
                    Log.i(TAG, "Load more data, totalItemsCount " + totalItemsCount);
                    swapData(Integer.toString(totalItemsCount));

                    // Returning true reports that a load was started; false is returned when the
                    // last response said there were no more pages.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Must be assigned before swapData below, because downloadVideos sends the request through
        // it.
        mNetworkManager = NetworkManager.getFromContext(getActivity());

        // Loads only when at least one filter param is present; with none, the grid stays empty
        // until swapData is called.
        if (getStringParam("Type") != null || getStringParam(ARG_CATEGORY_ID) != null || getStringParam("Genre") != null) {
            swapData();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void swapData() {
        // A null start means a fresh first page whose results replace the current list.
        swapData(null);
    }

    protected void swapData(String start) {
        // Every request, first or appended, shows the progress bar; the success callbacks hide it.
        mRootHolder.showTabs();
        mRootHolder.showProgressBar();
        String Genre = getStringParam("Genre");
        String id = getStringParam(ARG_CATEGORY_ID);
        // category "20" holds series
        mIsSerial = "20".equals(id);
        String Type = getStringParam("Type");

        downloadVideos(Genre, start, id, Type);
    }

    private void downloadVideos(String GenreId, String start, String id, String Type) {
        Log.i(TAG, "downloadVideos GenreId= "+GenreId+" start= "+start+" id= "+id);
        // Each filter is added only when non-null, so an absent param is left out of the request
        // rather than sent empty.
        GeneralRequestBuilder grb = ApiUtils.getBuilder();
        if (GenreId != null){
            grb.addGenre(GenreId);
        }
        if (Type != null){
            grb.addType(Type);
        }
        if (id != null){
            grb.addId(id);
        }
        // The callback depends on whether an offset was given: appended pages go to
        // UpdatableServiceCallback, first pages to InitialServiceCallback.
        if (start != null) {
            grb.addStart(start);
            mNetworkManager.getVideoLibrary(grb, new UpdatableServiceCallback());

        } else {
            mNetworkManager.getVideoLibrary(grb, new InitialServiceCallback());
        }
    }


    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        // Every item with a matching id is updated, so duplicates in the list all change; the
        // adapter is refreshed once after the loop, even when nothing matched.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity entity = (ChannelVideoItemEntity) adapter.getItem(i);
                if (entity.getId().equals(event.getId())) {
                    entity.setIsFavourite(event.isFavourite());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        // Same pattern as the favourite handler, applied to the parental-protection flag.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity entity = (ChannelVideoItemEntity) adapter.getItem(i);
                if (entity.getId().equals(event.getId())) {
                    entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // Skips reloading while the fragment is not attached to an activity; otherwise it reloads
        // from the first page.
        if (!isAdded()) {
            return;
        }
        swapData();
    }

    private class UpdatableServiceCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @Override
        public void onSuccess(ItemsBlockEntity listData) {
            // Drops the page if the views were torn down before the response arrived.
            if (viewsAreDestroyed()) return;
            mRootHolder.hideProgressBar();

            mHasMore = listData.getItems().hasMore();
            ArrayList<ChannelVideoItemEntity> genresList = (ArrayList<ChannelVideoItemEntity>) listData.getItems().getItems();
            // Appends to the existing list instead of replacing it, then notifies the adapter so
            // the new rows show.
            mVideos.addAll(genresList);
            Log.i(TAG, "Got all videos");
            Log.i(TAG, "mVideos size " + mVideos.size());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load video lib menu.", t);
        }

    }
    private class InitialServiceCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @Override
        public void onSuccess(ItemsBlockEntity listData) {
            if (viewsAreDestroyed()) return;
            mRootHolder.hideProgressBar();
            mRootHolder.showTabs();
            setGenresVisible();
            mVideoLibraryGrid.setVisibility(View.VISIBLE);
            mHasMore = listData.getItems().hasMore();
            // The first page replaces mVideos outright, which also discards any pages appended
            // earlier, for instance when a subscription change reloads.
            mVideos = (ArrayList<ChannelVideoItemEntity>) listData.getItems().getItems();
            Log.i(TAG, "Got all videos");
            adapter.swapData(mVideos);

            boolean authStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
            // The long-click listener is built only after the first page, from the adapter now on
            // the grid. The authorization status fills two of its flags, and the content type
            // defaults to Movie.
            mLongListener = new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(),
                    true, authStatus, authStatus, ContentType.Movie, mFloatingButtonsManager);
            // Switches to Series when swapData found the series category id.
            if(mIsSerial) {
                mLongListener.setContentType(ContentType.Series);
            }
            mVideoLibraryGrid.setOnItemLongClickListener(mLongListener);


        }

        @Override
        public void onFailure(Throwable t) {
            // Logs before the view check, so failures are recorded even after the views are gone.
            Log.e(TAG, "Can't load video lib menu.", t);
            if (viewsAreDestroyed()) return;
            mRootHolder.hideProgressBar();
        }

    }

    @Override
    protected void updateVisibility() {
    }

}
