/*
 * Shows all videos of a video library row in a grid, fetched from VideoLibraryService page by page
 * by row id, type and optional genre. onCreateView binds the views, wires the endless scroll
 * listener and the genre bar, and loads the first page only when nothing is held yet. Each page
 * comes through loadVideos and is appended to mVideos, and only the reply to the latest call is
 * used. A genre picked in VLGenresSelectionFragment comes back through setSelectedPosition, which
 * clears the list and reloads from zero. The static openVideoCard opens a video's card after the
 * parental check and is shared with the collection content grid.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLGenresSelectionFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * "See all" of a video library row: every video of the row in a grid, loaded page by page. When
 * the row has genres, a bar on top picks one and the grid reloads with it.
 */
public class NewVLOtherFragment extends CommonFragment {

    private static final String TAG = NewVLOtherFragment.class.getSimpleName();
    private static final String ARG_TITLE = "NewVLOtherFragment.TITLE";
    private static final String ARG_ID = "NewVLOtherFragment.ID";
    private static final String ARG_GENRES = "NewVLOtherFragment.GENRES";
    private static final String ARG_TYPE = "NewVLOtherFragment.TYPE";
    private static final String ARG_HAS_MORE = "NewVLOtherFragment.HAS_MORE";
    private static final String ARG_AMEDIA = "NewVLOtherFragment.AMEDIA";

    /**
     * These views are read only after ButterKnife.bind in onCreateView.
     */
    RelativeLayout rlRoot;
    RelativeLayout rlGenresSelector;
    TextView tvGenreName;
    GridViewWithHeaderAndFooter gridView;
    ProgressBar progressBar;
    RelativeLayout rlEmpty;
    RelativeLayout rlEmptyMyPurchases;
    LinearLayout llSeparatorTop;

    private Unbinder unbinder;
    private VideoLibraryService mService;
    private VideoLibraryGridAdapter mAdapter;
    /**
     * Kept by the fragment across view recreation, so pages already loaded are reused when the
     * view is built again.
     */
    private final ArrayList<ChannelVideoItemEntity> mVideos = new ArrayList<>();
    private FloatingButtonsManager mFloatingButtonsManager;
    /**
     * Starts from the argument and is then replaced by each reply; false stops paging.
     */
    private boolean mHasMore;
    /**
     * True while a page request is outstanding; it keeps the scroll listener from starting a
     * second one.
     */
    private boolean mLoading;
    /**
     * The latest request; replies to any other call are ignored.
     */
    private Call<ItemsBlockEntity> mCall;
    /**
     * Index into the genres; -1 shows the whole row.
     */
    private int mSelectedPosition = -1;

    public static NewVLOtherFragment newInstance(String title, String id, ArrayList<GenreEntity> genres, String type,
                                                 boolean hasMore) {
        return newInstance(title, id, genres, type, hasMore, false);
    }

    public static NewVLOtherFragment newInstance(String title, String id, ArrayList<GenreEntity> genres, String type,
                                                 boolean hasMore, boolean amedia) {
        NewVLOtherFragment fragment = new NewVLOtherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ID, id);
        // genres may be null, which leaves the genre bar hidden.
        args.putSerializable(ARG_GENRES, genres);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_HAS_MORE, hasMore);
        args.putBoolean(ARG_AMEDIA, amedia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_vl_other, container, false);
        unbinder = ButterKnife.bind(this, view);
        mService = ServiceGenerator.createService(VideoLibraryService.class);
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), rlRoot, new PlayerLauncher());
        mHasMore = getArguments().getBoolean(ARG_HAS_MORE);

        mAdapter = new VideoLibraryGridAdapter(TAG);
        // The adapter shows mVideos; later pages are appended to that list and the adapter is
        // notified.
        mAdapter.swapData(mVideos);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openVideoCard(getActivity(), (ChannelVideoItemEntity) parent.getItemAtPosition(position),
                        getArguments().getBoolean(ARG_AMEDIA) ? "amedia" : getArguments().getString(ARG_ID));
            }
        });
        gridView.setOnScrollListener(new EndlessScrollListener(false) {
            @Override
            public boolean onLoadMoreDown(int firstVisibleItem, int totalItemsCount) {
                // No request starts while one is running or after a reply said there are no more
                // pages.
                if (!mHasMore || mLoading) {
                    return false;
                }
                // The next page starts at the count already loaded: with 40 videos held, the
                // request asks from 40.
                loadVideos(mVideos.size());
                return true;
            }
        });

        final ArrayList<GenreEntity> genres = getGenres();
        if (genres != null && !genres.isEmpty()) {
            rlGenresSelector.setVisibility(View.VISIBLE);
            showGenreName();
            rlGenresSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGenresSelection(genres);
                }
            });
        } else {
            rlGenresSelector.setVisibility(View.GONE);
        }

        // A recreated view keeps the held videos and does not ask again.
        if (mVideos.isEmpty()) {
            loadVideos(0);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ActionBarActivity) {
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            activity.setIsShowingContent(true);
            activity.showBackToolbarWithSearch(getArguments().getString(ARG_TITLE), true);
        }
    }

    @Override
    protected Unbinder getViewUnbinder() {
        // Returns the binding made in onCreateView so the base fragment can release it.
        return unbinder;
    }

    /**
     * Shows the videos of the genre at position; called when the genre selection closes.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Without a view only the position is stored, and showGenreName reads it on the next
        // onCreateView.
        if (getView() != null) {
            showGenreName();
            // The old genre's videos are cleared and the grid is refreshed before the request, so
            // they don't stay on screen while the new genre loads.
            mVideos.clear();
            mAdapter.notifyDataSetChanged();
            loadVideos(0);
        }
    }

    private void openGenresSelection(ArrayList<GenreEntity> genres) {
        // add rather than replace keeps this fragment and its list under the selection screen,
        // which is given this fragment. Max with 0 opens the selection on the first genre when
        // none is picked: -1 becomes 0.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.root_view, new VLGenresSelectionFragment(genres, Math.max(mSelectedPosition, 0), this,
                        mFloatingButtonsManager))
                .addToBackStack(VLGenresSelectionFragment.class.getSimpleName())
                .commit();
    }

    private void showGenreName() {
        ArrayList<GenreEntity> genres = getGenres();
        // An index of -1, or one past the end of the genres, falls back to the row title.
        if (genres != null && mSelectedPosition >= 0 && mSelectedPosition < genres.size()) {
            tvGenreName.setText(genres.get(mSelectedPosition).getTitle());
        } else {
            tvGenreName.setText(getArguments().getString(ARG_TITLE));
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<GenreEntity> getGenres() {
        return (ArrayList<GenreEntity>) getArguments().getSerializable(ARG_GENRES);
    }

    private void loadVideos(final int start) {
        ArrayList<GenreEntity> genres = getGenres();
        // This is the same range check as in showGenreName; outside it the request carries an
        // empty genre id.
        String genreId = genres != null && mSelectedPosition >= 0 && mSelectedPosition < genres.size()
                ? genres.get(mSelectedPosition).getId() : "";
        mLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.GONE);
        rlEmptyMyPurchases.setVisibility(View.GONE);
        // The offset goes to the service as a string.
        mCall = mService.getVLByTypeGenreAndIdNoCache(genreId, getArguments().getString(ARG_TYPE),
                getArguments().getString(ARG_ID), String.valueOf(start));
        mCall.enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                // A reply to a superseded call is dropped without touching mLoading, which belongs
                // to the newer call. An example is a page that was in flight when a new genre was
                // picked.
                if (call != mCall) {
                    return;
                }
                // mLoading is cleared before the view check so paging is not left blocked when the
                // view has gone.
                mLoading = false;
                if (viewsAreDestroyed()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                ItemsBlockEntity block = response.body();
                if (block != null && block.getItems() != null && block.getItems().getItems() != null) {
                    mVideos.addAll(block.getItems().getItems());
                    mHasMore = block.getItems().hasMore();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A reply without items ends paging.
                    mHasMore = false;
                }
                showEmptyIfNeeded();
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                if (call != mCall) {
                    return;
                }
                // mHasMore is left as it was, so scrolling down can try the same page again.
                mLoading = false;
                if (viewsAreAvailable()) {
                    progressBar.setVisibility(View.GONE);
                    showEmptyIfNeeded();
                }
            }
        });
    }

    private void showEmptyIfNeeded() {
        // The empty views show only when nothing at all is loaded, not for an empty later page.
        if (!mVideos.isEmpty()) {
            return;
        }
        // The purchases row has its own empty view.
        if ("purchases".equals(getArguments().getString(ARG_ID))) {
            rlEmptyMyPurchases.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the card of a video after the parental check. Placeholder items without an id open
     * nothing.
     */
    static void openVideoCard(final Activity activity, final ChannelVideoItemEntity entity, final String mediaId) {
        // A missing activity or entity also opens nothing.
        if (activity == null || entity == null || entity.getId() == null) {
            return;
        }
        SocialButtonsController.checkIfUnderParentalControl(entity, activity, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // The card activity class comes from the feature manager. The entity is passed as
                // a Parcelable, so it must implement Parcelable or the cast throws.
                Intent intent = new Intent(activity, AppFactory.getFeatureManager().getVideoCardClass());
                intent.putExtra("ID", entity.getId());
                intent.putExtra("movie.title", entity.getTitle());
                intent.putExtra("movie.item", (Parcelable) entity);
                // Without a media id the extra is left out.
                if (mediaId != null) {
                    intent.putExtra("MEDIA_ID", mediaId);
                }
                activity.startActivity(intent);
            }
        });
    }
}
