/*
 * Lays out the phone video library grid screen and hands its pieces to subclasses through
 * protected fields: the grid view, the shared video list and the floating buttons manager.
 * onAttach picks up the host as RootHolder, onCreateView inflates the layout and looks up the
 * views, and the genre setters then drive the bar on top. Subclasses supply swapData to load the
 * grid and may widen updateVisibility.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.utils.FloatingButtonsManager;

/**
 * Base of the phone video library grids: a genres bar over a grid of posters. The host activity
 * shows the progress and the tabs through RootHolder; subclasses load the grid in swapData.
 */
public abstract class VLPhoneFragment extends PhoneFragment implements GenresNavigationHolder, FloatingButtonsContainer {

    /**
     * The activity around the grid: its progress indicator and its tabs.
     */
    public interface RootHolder {
        void showProgressBar();

        void hideProgressBar();

        void showTabs();
    }

    protected VideoLibraryGridAdapter adapter;
    protected GridView mVideoLibraryGrid;
    protected NetworkManager mNetworkManager;
    protected RootHolder mRootHolder;
    protected ArrayList<ChannelVideoItemEntity> mVideos = new ArrayList<>();
    protected FloatingButtonsManager mFloatingButtonsManager;

    private View mGenresTop;
    private TextView mGenreTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement RootHolder leaves mRootHolder null, so progress and tab
        // calls need a null check.
        if (context instanceof RootHolder) {
            mRootHolder = (RootHolder) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vlphone, container, false);
        mVideoLibraryGrid = view.findViewById(R.id.video_library_grid);
        mGenresTop = view.findViewById(R.id.video_library_genres_top);
        mGenreTitle = view.findViewById(R.id.genre_name);
        // The floating buttons are attached to the inflated root view, which is why the manager is
        // built here and not in onAttach.
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), view, new PlayerLauncher());
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        // Views are looked up with findViewById rather than bound, so there is nothing to unbind.
        return Unbinder.EMPTY;
    }

    /**
     * Loads the grid from the first page.
     */
    protected abstract void swapData();

    /**
     * Shows or hides the parts of the screen the subclass needs.
     */
    protected void updateVisibility() {
        // The base only shows the grid and leaves every other view as it is.
        mVideoLibraryGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void setGenresTitle(String title) {
        // The genre setters use views found in onCreateView, so they only work after it has run.
        mGenreTitle.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }
}
