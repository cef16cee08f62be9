/*
 * Fills one grid from mVideos, a list owned by the fragment and handed to a
 * MainPagePosterListAdapter once, in onCreateView. Named lists are fetched in a single request
 * through loadList. Every other type is fetched in pages through loadPage, whose start offset is
 * the number of videos already held. Both paths end in showPage, which appends the items,
 * refreshes the adapter and records whether more pages exist. The scroll listener then asks for
 * the next page when the grid reaches its end, while mIsLoading and mHasMore stop it during a
 * request and after the last page.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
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
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * A grid of videos of the tablet video library. The arguments of VideoContentActivity say what
 * it lists: TYPE "list" is a named list (lists?list_names[]=KEY); "category" and "ivi" are the
 * videos of the category KEY; any other type is the library of kind KEY (favourites, premium,
 * purchases, amedia). GENRE_ID narrows it to a genre. Pages follow as the grid scrolls; a tap
 * opens the video card after the parental check.
 */
public class VideoLibraryGenresFragment extends Fragment {

    private static final String TAG = VideoLibraryGenresFragment.class.getSimpleName();

    private GridView mGrid;
    private View mProgress;
    private TextView mEmptyText;
    private MainPagePosterListAdapter mAdapter;
    /**
     * Only ever grows by appending; its size is the start offset of the next page request.
     */
    private final List<ChannelVideoItemEntity> mVideos = new ArrayList<>();
    private VideoLibraryService mService;
    private String mKey;
    private String mType;
    private String mGenreId;
    /**
     * Stays false until a page reports more, so no paging happens before the first result or in
     * list mode.
     */
    private boolean mHasMore;
    /**
     * True from the start of a request until showPage. It guards the scroll listener, which fires
     * many times while the grid sits at its end.
     */
    private boolean mIsLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_library_grid, container, false);
        mGrid = (GridView) view.findViewById(R.id.video_library_grid);
        mProgress = view.findViewById(R.id.grid_progress);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        view.findViewById(R.id.grid_title).setVisibility(View.GONE);

        // Missing arguments are read from an empty Bundle, so the three fields become null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mKey = args.getString(VideoContentActivity.KEY);
        mType = args.getString(VideoContentActivity.TYPE);
        mGenreId = args.getString(VideoContentActivity.GENRE_ID);

        mAdapter = new MainPagePosterListAdapter(TAG, mKey);
        // The adapter gets mVideos once. Later pages are added to this list and announced with
        // notifyDataSetChanged instead of another swapData.
        mAdapter.swapData(mVideos);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openVideo((ChannelVideoItemEntity) mAdapter.getItem(position));
            }
        });
        mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 40 videos held and 8 visible from position 32, 32 + 8 >= 40
                // requests loadPage(40). The totalItemCount > 0 check keeps an empty grid from
                // firing it.
                if (mHasMore && !mIsLoading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(mVideos.size());
                }
            }
        });

        mService = ServiceGenerator.createService(VideoLibraryService.class);
        // The list type is the only one loaded in a single request, with no paging.
        if ("list".equals(mType)) {
            loadList();
        } else {
            loadPage(0);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mAdapter is always created in onCreateView, so it is set whenever the view is destroyed.
        mAdapter.unregisterFromBusEvents();
    }

    private void loadList() {
        mIsLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        mService.getVideosList(mKey).enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> blocks = response.body();
                // Only the first block is shown, and hasMore is passed as false, so a list never
                // asks for a second page.
                showPage(blocks != null && !blocks.isEmpty() ? blocks.get(0) : null, false);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get list " + mKey, t);
                showPage(null, false);
            }
        });
    }

    private void loadPage(int start) {
        mIsLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        // For category and ivi, TYPE itself is sent as the type. For any other TYPE, KEY is sent
        // as both the type and the id: KEY purchases gives type purchases and id purchases. The
        // offset goes as a string, so 40 becomes "40".
        boolean isCategory = "category".equals(mType) || "ivi".equals(mType);
        String type = isCategory ? mType : mKey;
        mService.getVLByTypeGenreAndIdNoCache(mGenreId, type, mKey, String.valueOf(start))
                .enqueue(new Callback<ItemsBlockEntity>() {
                    @Override
                    public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                        ItemsBlockEntity block = response.body();
                        ItemsListEntity page = block != null ? block.getItems() : null;
                        // A missing body or page counts as the end of the list and stops paging.
                        showPage(page, page != null && page.hasMore());
                    }

                    @Override
                    public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                        Log.e(TAG, "Can't get videos of " + mKey, t);
                        showPage(null, false);
                    }
                });
    }

    private void showPage(ItemsListEntity page, boolean hasMore) {
        // A result that arrives after onDestroyView is dropped without touching the views.
        if (getView() == null) {
            return;
        }
        mIsLoading = false;
        mHasMore = hasMore;
        mProgress.setVisibility(View.GONE);
        // A failed or empty page adds nothing; the empty text then shows only if no earlier page
        // brought videos.
        if (page != null && page.getItems() != null) {
            mVideos.addAll(page.getItems());
            mAdapter.notifyDataSetChanged();
        }
        mEmptyText.setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openVideo(final ChannelVideoItemEntity video) {
        SocialButtonsController.checkIfUnderParentalControl(video, getActivity(), new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // The parental check can answer after the fragment has left its activity; then no
                // card is started.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), VideoLibraryCardActivity.class);
                intent.putExtra("ID", video.getId());
                startActivity(intent);
            }
        });
    }
}
