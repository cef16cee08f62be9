/*
 * Runs a video screen that shows a mini player above a description area in portrait and switches
 * to a full-screen player in landscape, and is meant to be subclassed for concrete content. Every
 * lifecycle callback is also sent to a Mosby FragmentMvpDelegate, and most of these callbacks
 * return early when mFragmentIsStopped is set. The host activity is cast in onAttach to
 * OrientationController, TopNavItemsHolder and ToolbarHolder, so it must implement all three.
 * startTrailer saves the model's item list and the playback position and then plays the trailer;
 * stopTrailer puts them back. Both of these, and other view changes, go through rebuildScreen,
 * which rebuilds the bar views and the presenters for the current content type.
 */
package ua.solletec.olltv.player.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegateImpl;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.sdk.trigger.CountDownTrigger;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.activity.SaveBackground;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragment;
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView;
import ua.solletec.olltv.ui.common.view.dialog.OptionsMenuDialog;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.ImageUtils;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.ShareButtonListener;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * Base video screen with description
 *
 */
public abstract class PlayerWithDescriptionFragment<V extends MvpView, P extends MvpPresenter<V>>
                extends BasePlayerFragment implements PopupMenuHolder, BaseMvpDelegateCallback<V, P>, MvpView {
    /**
     * Log tag used by most log calls in this class.
     */
    private static final String TAG = "PlayerWithDescriptionFr";

    //Allow Player (video/music) to play in external players
    private boolean mAllowExternalPlayer;
    //list of current items in mPlayerModel (not starts with trailer);
    private List<MediaEntity> mediaItemsBeforeTrailer;
    /**
     * Set through setTrailer. While it is null, startTrailer and stopTrailer return at once, and
     * showInitialStub, showBars and portrait configuration changes keep the trailer button hidden.
     */
    private Movie trailer;
    protected ShareButtonListener mShareButtonListener;

    /**
     * The host activity as cast in onAttach and set to null in onDetach. isLandscapeOrientation
     * uses it without a null check, so it can only be called while the fragment is attached.
     */
    @Nullable
    protected OrientationController mOrientationController;
    @Nullable
    protected ToolbarHolder mToolbarHolder;

    /**
     * The host activity; it hides and shows the toolbar and the top navigation items. showToolbar
     * and hideToolbar use it without a null check.
     */
    @Nullable
    private CommonFragment.TopNavItemsHolder mTopItemsHolder;
    /**
     * Root view created by inflateTrailerButton. stopTrailer and invalidateViews call findViewById
     * on it without a null check.
     */
    @Nullable
    protected View btnTrailer;
    /**
     * Created in onViewCreated. onResume enables it and onPause disables it, so it only runs while
     * the fragment is in the foreground.
     */
    private OrientationManager mOrientationManager;
    @Nullable
    protected View favIcon;
    /**
     * Built on first use in showPlayerInitialization and reused afterwards, so later calls restart
     * the same animator instead of creating another.
     */
    protected ObjectAnimator fadeOutInAnimator;
    protected ViewGroup miniPlayerStubRoot;
    protected View mDescriptionRoot;
    protected View initPlayButton;
    protected ImageView poster;
    /**
     * Stays false until the user has asked for playback. While it is false and a playback
     * controller exists, processVideoSurfaceClick ignores taps on the video.
     */
    protected boolean initPlayButtonClicked;
    /**
     * Gate for setOrientation: requested orientations reach the activity only while this is true.
     */
    private boolean mPlaybackIsStarted;
    private Handler mHandler;

    /**
     * Created on first call to getMvpDelegate, so lifecycle callbacks that run early still get a
     * delegate.
     */
    protected FragmentMvpDelegate<V, P> mvpDelegate;
    protected P presenter;

    /**
     * Built once by showPopupMenu; later calls only refresh its state. It can also be injected
     * through setOptionMenuDialog.
     */
    private OptionsMenuDialog mOptionMenuDialog;

    /**
     * Toggles between portrait and landscape using the orientation reported by the controller. It
     * sets the orientation on the controller directly instead of through setOrientation, so the
     * toggle still works before playback starts or when an external player is allowed.
     */
    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "fullScreenListener onClick: RequestedOrientation " + getActivity().getRequestedOrientation());

            if (mOrientationController == null) {
                return;
            }

            // In landscape it requests sensor portrait and reports that full screen has ended;
            // otherwise it requests sensor landscape and reports that full screen has begun.
            if (mOrientationController.getConfiguration() == Configuration.ORIENTATION_LANDSCAPE) {
                mOrientationController.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                notifyFullscreenStateChanged(false);

            } else {
                mOrientationController.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                notifyFullscreenStateChanged(true);
            }
        }
    };

    private long SENSOR_UNLOCK_DELAY = 500; //[ms]

    public void setOptionMenuDialog(OptionsMenuDialog optionMenuDialog) {
        mOptionMenuDialog = optionMenuDialog;
    }

    public OptionsMenuDialog getOptionMenuDialog() {
        return mOptionMenuDialog;
    }

    /**
     * Puts the host back into normal navigation: bars, toolbar and top nav items come back, and
     * the content-fragment flag is cleared. When the fragment is stopped, this returns right after
     * super, so none of that runs and the delegate is not destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onDestroyView();

        //Show top navigation bar. User can try to exit from the application,
        //so we need to restore Top Navigation bar without bottom bar
        showStatusAndNavigationBars();
        showToolbar();

        // The football match card fragment is excluded, so its top navigation items are not
        // restored here.
        if (!(this instanceof KtFootballMatchCardFragment)) {
            mTopItemsHolder.showAllNavItemsTop();
        }

        mToolbarHolder.setContentFragment(false);

        // The delegate's onDestroy is called here, at view teardown, because this class's
        // onDestroy only calls super.
        getMvpDelegate().onDestroy();
    }

    /**
     * Locks the screen to portrait, stops the orientation sensor and hands the fragment slot on a
     * phone activity back through revertFragment. onResume undoes each of these steps.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onPause();

        // The request to lock portrait only takes effect if playback has started and no external
        // player is allowed; see setOrientation.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mOrientationManager.disable();

        if (mToolbarHolder != null && mToolbarHolder instanceof ContentActivityPhone) {
            ((ContentActivityPhone) mToolbarHolder).revertFragment();
        }
    }

    /**
     * Mirrors onPause: allows the user's orientation again, restarts the sensor, and registers
     * this fragment with a phone activity so its options menu is rebuilt for this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onResume();

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        mOrientationManager.enable();

        if (mToolbarHolder != null && mToolbarHolder instanceof ContentActivityPhone) {
            ((ContentActivityPhone) mToolbarHolder).setFragment(this);
            ((ContentActivityPhone) mToolbarHolder).invalidateOptionsMenu();
        }
    }

    /**
     * Casts the activity to the three host interfaces, so a host that lacks any of them fails here
     * with a ClassCastException. It posts ControlBackPress(true) and, on a phone activity,
     * triggers its back-stack listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onAttach(activity);

        BusWrapper.INSTANCE.post(new ControlBackPress(true));
        Log.d(TAG, "onAttach: activity");

        mOrientationController = (OrientationController) activity;
        mTopItemsHolder = (CommonFragment.TopNavItemsHolder) activity;
        mToolbarHolder = (ToolbarHolder) activity;

        if (activity instanceof ContentActivityPhone) {
            ContentActivityPhone activityPhone = (ContentActivityPhone) activity;
            activityPhone.getListener().onBackStackChanged();
        }

    }

    /**
     * Same setup for the Context overload. super.onAttach(context) can itself call
     * onAttach(Activity), so the null checks keep the fields that call already set. This overload
     * does not call the delegate's onAttach.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(TAG, "onAttach: context");

        if (mFragmentIsStopped) {
            return;
        }

        BusWrapper.INSTANCE.post(new ControlBackPress(true));

        if (mOrientationController == null) {
            mOrientationController = (OrientationController) context;
        }

        if (mTopItemsHolder == null) {
            mTopItemsHolder = (CommonFragment.TopNavItemsHolder) context;
        }

        if (mToolbarHolder == null) {
            mToolbarHolder = (ToolbarHolder) context;
        }

        if (context instanceof ContentActivityPhone) {
            ContentActivityPhone activityPhone = (ContentActivityPhone) context;
            activityPhone.getListener().onBackStackChanged();
        }

    }

    /**
     * Runs even when the fragment is stopped. It posts ControlBackPress(false) and drops all three
     * host references, so code that uses them afterwards must check for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        getMvpDelegate().onDetach();

        BusWrapper.INSTANCE.post(new ControlBackPress(false));

        mOrientationController = null;
        mTopItemsHolder = null;
        mToolbarHolder = null;
    }

    /**
     * Builds the subclass's description view under the fragment root and creates the orientation
     * manager. It then hides the top navigation items and marks the host as showing a content
     * fragment; onDestroyView reverses both.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMvpDelegate().onViewCreated(view, savedInstanceState);

        mDescriptionRoot = inflateDetailedView((ViewGroup) view);

        mOrientationManager = new OrientationManager(getContext(), SensorManager.SENSOR_DELAY_NORMAL);

        if (mTopItemsHolder != null) {
            mTopItemsHolder.hideAllNavItemsTop();
        }

        if (mToolbarHolder != null) {
            mToolbarHolder.setContentFragment(true);
        }
    }

    /**
     * Runs once data is loaded: it reads the external-player preference, hides the player bars and
     * lays out the portrait mini player with toolbar and description.
     */
    @Override
    protected void processLoadedData() {
        super.processLoadedData();

        if (mFragmentIsStopped) {
            return;
        }

        //Check allow external player on device
        mAllowExternalPlayer = getContext()
                .getSharedPreferences("UTK.TV.PREFS.FILE", 0)
                .getBoolean("prefs.allow.external.player", false);

        mHandler = new Handler();

        //Show immersive full screen video mode without navigation bars
        hideBars();
        // Turns off always-fullscreen so the video surface follows the mini-player height that
        // showTop sets.
        videoSurface.setAlwaysFullscreen(false);

        //Show toolbar and description info for smartphone
        showTop();
    }

    /**
     * Shows the favourite icon only when the current media entity is marked favourite. With no
     * entity, it leaves the icon as it is.
     */
    public void updateFavIconVisibility() {
        if (mMediaEntity == null) {
            return;
        }

        if (mMediaEntity.isFavourite()) {
            showFavIcon();
        } else {
            hideFavIcon();
        }
    }

    public void setTrailer(Movie trailer) {
        this.trailer = trailer;
    }

    public void setTrailerBtnVisible(boolean visible) {
        if (btnTrailer != null) {
            btnTrailer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlaybackCompleteListener(PlaybackCompleteListener completeListener) {
        if (mPlaybackController != null) {
            mPlaybackController.setPlaybackCompleteListener(completeListener);
        }
    }

    /**
     * Swaps the player model over to the trailer. It needs a trailer, an attached fragment, a
     * model and a controller, and does nothing otherwise.
     */
    public void startTrailer() {
        if (trailer == null || !isAdded() || mPlayerModel == null || mPlaybackController == null) {
            return;
        }

		// Marks the play button as clicked; on a false-to-true change this also shows the player
		// loader.
		initPlayButtonIsClicked(true);
        //prepare

        mediaItemsBeforeTrailer = new ArrayList<>(mPlayerModel.getItems());

        //remember the playback position of the current video
        mMediaEntity = mPlayerModel.getCurrentVideo();
        // Converts milliseconds to whole seconds. For example, 83500 ms becomes 83, stored as seek
        // time "83". Below 1000 ms the result is 0 and the entity's existing seek time is kept.
        long positionSeconds = mPlaybackController.getCurrentPosition() / 1000; //[s]
        if (positionSeconds != 0) {
            mMediaEntity.setSeekTime(String.valueOf(positionSeconds));
        }

        // Safe to clear only because the items were copied into mediaItemsBeforeTrailer above.
        mPlayerModel.clearItems();

        mPlayerModel.setCurrentVideo(trailer);
        mPlayerModel.setCurrentItemContentType(ContentType.Trailer);
        setContentType(ContentType.Trailer);

        //rebuild screen
        rebuildScreen();

        // Runs after rebuildScreen so the new presenters also receive the current orientation.
        updateVisibilityForCurrentConfiguration();

        //switch to new stream
        mPlaybackController.switchTo(trailer, false);

        //remove stub
        removeStub();

        // Lets setOrientation take effect during the trailer, including the portrait lock in
        // stopTrailer.
        setPlaybackIsStarted(true);
    }

    /**
     * Returns to the video that was playing before the trailer and resets the screen to its
     * pre-play state with the stub showing.
     */
    public void stopTrailer() {
        if (trailer == null || !isAdded() || mPlayerModel == null || mPlaybackController == null) {
            return;
        }
        // Called while mPlaybackIsStarted is still true, so the portrait request can go through
        // before the flag is cleared further down.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //reset trailer button and stub to default
        btnTrailer.findViewById(R.id.trailer_play_img).setActivated(false);
        showResumeStubBlack();
        initPlayButtonIsClicked(false);

        //stop and clear surface
        mPlaybackController.pause();
        mPlaybackController.seekTo(0);

        mPlayerModel.setCurrentVideo(mMediaEntity);
        // Restores the saved items only when the model's list is empty and the saved copy has
        // entries, so a list filled in the meantime is kept.
        if ((mPlayerModel.getItems() == null || mPlayerModel.getItems().isEmpty()) && !(mediaItemsBeforeTrailer == null || mediaItemsBeforeTrailer.isEmpty())) {
            mPlayerModel.setItems(mediaItemsBeforeTrailer);
        }

        ContentType contentType;
        // An Episode, or any restored item list, counts as Series; everything else is Movie. For
        // example, a Movie with a restored list of three items becomes Series, and a Movie with no
        // saved items stays Movie.
        if (mMediaEntity instanceof Episode || !(mPlayerModel.getItems() == null || mPlayerModel.getItems().isEmpty())) {
            contentType = ContentType.Series;
        } else {
            contentType = ContentType.Movie;
        }
        mPlayerModel.setCurrentItemContentType(contentType);
        setContentType(contentType);

        rebuildScreen();

        updateVisibilityForCurrentConfiguration();

        // Re-prepares the controller for the restored video and clears the surface so the last
        // trailer frame is not left on screen.
        mPlaybackController.initController(mPlayerModel.getCurrentVideo());
        mPlaybackController.clearSurface(true);
        setDefaultPlaybackCompleteListener();
        // The trigger is rebuilt with a count of 1 here, against 3 in initStartPlayerTrigger and 2
        // in invalidateViews, and the next triggerPlayEvent counts it down.
        mStartPlayerTrigger = new CountDownTrigger(1, false, mStartPlayerEvent);
        mPlaybackIsStarted = false;
        hideBars();
        showStub();
        setTrailerBtnVisible(true);
    }

    /**
     * Resets to the pre-play stub like stopTrailer, but keeps the current video, item list and
     * content type; the trailer button shows only if a trailer is set.
     */
    public void showInitialStub() {
        if (!isAdded() || mPlayerModel == null || mPlaybackController == null) {
            return;
        }
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showResumeStubBlack();
        initPlayButtonIsClicked(false);

        mPlaybackController.pause();
        mPlaybackController.seekTo(0);

        rebuildScreen();

        updateVisibilityForCurrentConfiguration();

        mStartPlayerTrigger = new CountDownTrigger(1, false, mStartPlayerEvent);
        mPlaybackIsStarted = false;
        hideBars();
        showStub();
        setTrailerBtnVisible(trailer != null);
    }

    /**
     * Fully resets the screen for new content: stops playback, clears the items, trailer and share
     * listener, tears down the player screen and marks the data as not loaded.
     */
    public void invalidateViews() {
        if (mPlayerModel == null || mPlaybackController == null)
            return;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //reset trailer button and stub to default
        switch (getContentType()) {
            case Movie:
            case Series:
            case Trailer:
                btnTrailer.findViewById(R.id.trailer_play_img).setActivated(false);
        }
        showResumeStubBlack();
        initPlayButtonIsClicked(false);

        //stop and clear surface
        if (mPlaybackController.getPlayerDestination() == 0) {
            mPlaybackController.pause();
            mPlaybackController.seekTo(0);
        }

        mediaItemsBeforeTrailer = new ArrayList<>();
        mPlayerModel.clearItems();
        trailer = null;
        mShareButtonListener = null;
        setDefaultPlaybackCompleteListener();
        mPlaybackController.clearSurface(true);
        hideBars();
        showStub();
        destroyPlayerScreen();
        // Rebuilt with a count of 2 at this reset.
        mStartPlayerTrigger = new CountDownTrigger(2, false, mStartPlayerEvent);
        mPlaybackIsStarted = false;
        // With this false, showPopupMenu returns at once until processLoadedData runs again.
        mDataIsLoaded = false;
    }

    /**
     * After the base class loads the bundle, it re-attaches an existing surface texture to the
     * controller so the video has a display surface again.
     */
    @Override
    public void loadVideoDataFromBundle(Bundle bundle) {
        super.loadVideoDataFromBundle(bundle);
        if (surfaceTexture != null && mPlaybackController != null) {
            mPlaybackController.setDisplay(new Surface(surfaceTexture));
        }
    }

    /**
     * In landscape, back leaves full screen by returning to portrait; in portrait it posts
     * ControlBackPress(false) instead.
     */
    @Override
    protected void back() {
        Log.d("21280", "back from description fragment: ");
        if (isLandscapeOrientation()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            notifyFullscreenStateChanged(false);
        } else {
            BusWrapper.INSTANCE.post(new ControlBackPress(false));
        }
    }

    /**
     * Passes the orientation to the host only when playback has started, no external player is
     * allowed and the controller is attached; otherwise the call has no effect.
     */
    public void setOrientation(int orientation) {
        Log.d(TAG, "setOrientation $orientation");
        if (!mAllowExternalPlayer && mPlaybackIsStarted) {
            if (mOrientationController != null) {
                mOrientationController.setRequestedOrientation(orientation);
            }
        }
    }

    @Override
    protected void setFullScreenListener() {
        mFullScreen.setOnClickListener(fullScreenListener);
    }

    /**
     * Removes any earlier favourite view first so re-inflating does not stack duplicates, then
     * shows or hides the icon for the current entity.
     */
    protected void inflateFavIcon(ViewGroup stub) {
        View favoriteView;
        removeOldView(stub, R.id.fav_img);
        favoriteView = mInflater.inflate(R.layout.mini_player_favourite, stub, true);
        favIcon = favoriteView.findViewById(R.id.fav_img);
        updateFavIconVisibility();
    }

    /**
     * Inflates the poster stub with its play button. The button starts disabled and pulsing until
     * showPlayerInitialization(false) is called, and the subclass then sets its click listener.
     */
    protected void inflateMiniPlayerStub(ViewGroup stub) {
        View stubView;

        removeOldView(stub, R.id.mini_player_stub_root);

        stubView = mInflater.inflate(R.layout.mini_player_stub, stub, true);
        miniPlayerStubRoot = (ViewGroup) stubView.findViewById(R.id.mini_player_stub_root);

        poster = (ImageView) miniPlayerStubRoot.findViewById(R.id.poster);

        initPlayButton = miniPlayerStubRoot.findViewById(tv.utk.app.R.id.initPlay);
        initPlayButton.setVisibility(View.VISIBLE);

        showPlayerInitialization(true);

        setInitButtonListener();
    }

    protected abstract void setInitButtonListener();

    /**
     * Removes the child with the given id if there is one; used by each inflate method so repeated
     * calls keep a single copy of a view.
     */
    protected void removeOldView(ViewGroup container, int id) {
        View castButtonContainer = container.findViewById(id);

        if (castButtonContainer != null) {
            container.removeView(castButtonContainer);
        }
    }

    /**
     * Replaces any previous trailer button with a fresh one and keeps a reference to its root in
     * btnTrailer.
     */
    protected void inflateTrailerButton(ViewGroup stub) {
        View trailerView;

        removeOldView(stub, R.id.mini_player_trailer_btn_root);

        trailerView = mInflater.inflate(R.layout.mini_player_trailer_btn, stub, true);

        btnTrailer = trailerView.findViewById(R.id.mini_player_trailer_btn_root);
    }

    protected abstract void updateInfoIfNeeded();

    protected abstract View inflateDetailedView(ViewGroup parent);

    /**
     * Before the play button is clicked, taps are ignored, unless there is no controller, in which
     * case they toggle the bars anyway. Otherwise each tap shows or hides the bars.
     */
    @Override
    protected void processVideoSurfaceClick() {
        if (!initPlayButtonClicked && mPlaybackController != null) {
            return;
        }

        if (mBarsAreVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    public void setPlaybackIsStarted(boolean value) {
        mPlaybackIsStarted = value;
    }

    /**
     * Gives the video container the same layout height as the mini player stub; the new value is
     * written to the params without another setLayoutParams call.
     */
    protected void fitVideoPlayerHeight() {
        View videoPlayerContainer = getActivity().findViewById(R.id.video_player_container);
        View miniPlayerStub = getActivity().findViewById(R.id.mini_player_stub_root);
        videoPlayerContainer.getLayoutParams().height = miniPlayerStub.getLayoutParams().height;
    }

    /**
     * Rebuilds the player screen before super, then switches between the landscape full-screen
     * layout and the portrait mini-player layout. It does nothing when the fragment is detached or
     * has no player container.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: newConfig.orientation" + newConfig.orientation);
        Log.d(TAG, "onConfigurationChanged: mMediaEntity " + mMediaEntity);
        Log.d(TAG, "onConfigurationChanged: mPlayerModel.getCurrentVideo() " + (mPlayerModel != null ? mPlayerModel.getCurrentVideo() : null));

        if (!isAdded() || mPlayerContainer == null) {
            return;
        }

        rebuildScreen();

        super.onConfigurationChanged(newConfig);

        LockableNestedScrollView nestedScroll = (LockableNestedScrollView) getActivity().findViewById(tv.utk.app.R.id.nested_scroll);
        View scrollableRelative = getActivity().findViewById(tv.utk.app.R.id.scrollable_relative);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On phones, where the trial banner feature is on and the banner is due, landscape
            // hides the banner and stops its timer; the portrait branch shows it and starts the
            // timer again.
            if (!getActivity().getResources().getBoolean(R.bool.isTablet)
                    && AppFactory.getFeatureManager().trialBannerEnabled()
                    && BannerManager.Companion.needToShowBanner()) {

                BusWrapper.INSTANCE.post(new BannerChangeEvent(false, false));
                OllTvApplication.stopBannerTimer();
            }
            //Full screen mode
            hideMenuPopup();
            setWindowFlags();
            hideTop();
            hideFavIcon();
            // Navigation is hidden only while the player bars are hidden, so bars that are already
            // showing keep the system navigation visible.
            if (!mBarsAreVisible) {
                hideNavigation();
            }
            setTrailerBtnVisible(false);

            ((ActionBarActivity) getActivity()).setIsCustomTitleEnabled(false);

            scrollableRelative.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            nestedScroll.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (!getActivity().getResources().getBoolean(R.bool.isTablet)
                    && AppFactory.getFeatureManager().trialBannerEnabled()
                    && BannerManager.Companion.needToShowBanner()) {
                BusWrapper.INSTANCE.post(new BannerChangeEvent(true, false));
                OllTvApplication.startBannerTimer();
            }
            //Smartphone mode
            showStatusAndNavigationBars();
            removeWindowFlags();
            showTop();
            updateFavIconVisibility();
            updateInfoIfNeeded();
            setTrailerBtnVisible(trailer != null);

            ((ActionBarActivity) getActivity()).setIsCustomTitleEnabled(true);
            // Both scroll containers go back to the mini-player height, which matches the frame
            // height that showTop sets.
            scrollableRelative.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mini_player_height);
            nestedScroll.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mini_player_height);
        }
    }

    /**
     * Shows the loader only on a change from not clicked to clicked, so repeated true calls do not
     * show it again.
     */
    public void initPlayButtonIsClicked(boolean value) {
        if (!initPlayButtonClicked && value) {
            setLoaderOfPlayerVisible(true);
        }
        initPlayButtonClicked = value;
    }

    /**
     * Hides the poster stub so the video surface is visible; miniPlayerStubRoot must already be
     * inflated.
     */
    public void removeStub() {
        miniPlayerStubRoot.setVisibility(View.GONE);
    }

    public void showStub() {
        miniPlayerStubRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Needs both the player model and the start trigger to be set. For a live stream it first
     * triggers the delayed feedback message, then counts down the start trigger.
     */
    public void triggerPlayEvent() {
        if (mPlayerModel.isLiveStream()) {
            // Show sync message for LiveStream if needed
            OllTvApplication.Feedback.INSTANCE.delayedTrigger();
        }

        mStartPlayerTrigger.countDownPlayClick();
    }

    /**
     * With a null source it clears the background when the view exists. Otherwise it blurs the
     * bitmap to the scroll view's measured size, writes it to a file and loads that file into
     * backgroundPoster.
     */
    public void loadBackgroundPoster(final Bitmap source) {
        if (!isAdded()) {
            return;
        }
        if (source == null && backgroundPoster != null) {
            backgroundPoster.setImageDrawable(null);
        } else {
            LockableNestedScrollView nestedScroll = (LockableNestedScrollView) getActivity().findViewById(tv.utk.app.R.id.nested_scroll);
            int width = nestedScroll.getMeasuredWidth();
            int height = nestedScroll.getMeasuredHeight();
            final Bitmap blur = ImageUtils.blur(source, getContext(), R.color.background_color, height, width);

            Log.d(TAG, "Blur is created");

            // The same file name is reused on each call, so each new blur replaces the previous
            // file.
            final String imgPath = getContext().getFilesDir() + "/video_card_background.png";
            Log.d(TAG, "onPostExecute: imgPath " + imgPath);

            // Picasso loads the file only after the save task finishes. NO_CACHE skips Picasso's
            // memory cache, so a rewritten file at the same path is not shown from an old cached
            // copy.
            SaveBackground save = new SaveBackground(imgPath, blur) {
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (backgroundPoster != null) {
                        Picasso.with(getContext())
                                .load("file:" + imgPath)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(backgroundPoster);
                    }
                }
            };
            save.execute();
        }
    }

    protected void showFavIcon() {
        if (favIcon != null) {
            favIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void hideFavIcon() {
        if (favIcon != null) {
            favIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the bar views, stops subtitles, pauses and destroys every presenter, and removes the
     * progress bar from the description view. Nothing is rebuilt here, unlike rebuildScreen.
     */
    private void destroyPlayerScreen() {
        if (isAdded() && mTopBar != null && mBottomBar != null) {
            mTopBar.removeAllViews();
            mBottomBar.removeAllViews();

            if (mSubtitlesController != null) {
                mSubtitlesController.stop();
            }
        }

        if (mPresenters != null) {
            for (Presenter presenter : mPresenters) {
                presenter.onPause();
                presenter.onDestroy();
            }
            mPresenters.clear();
        }

        if (mDescriptionRoot != null && mDescriptionRoot.findViewById(tv.utk.app.R.id.progressBar) != null) {
            View progressBar = mDescriptionRoot.findViewById(tv.utk.app.R.id.progressBar);
            ((ViewGroup) mDescriptionRoot).removeView(progressBar);
        }
    }

    /**
     * Order matters: the bars are emptied and rebuilt, the old presenters are paused, destroyed
     * and cleared, and new ones are created for the current content type and resumed. The media
     * route button is added last, onto the rebuilt bars.
     */
    private void rebuildScreen() {
        if (mTopBar != null && mBottomBar != null) {
            mTopBar.removeAllViews();
            mBottomBar.removeAllViews();
        }

        buildPlayerScreen(mPlayerContainer);

        if (mPresenters != null) {
            for (Presenter presenter : mPresenters) {
                presenter.onPause();
                presenter.onDestroy();
            }
            mPresenters.clear();
        }

        createPresenters(null, getContentType());

        for (Presenter presenter : mPresenters) {
            presenter.onResume();
        }

        addMediaRouteButtonToView();
    }

    private void hideMenuPopup() {
        if (mOptionMenuDialog != null && mOptionMenuDialog.isShowing()) {
            mOptionMenuDialog.dismiss();
        }
    }

    /**
     * Portrait layout: toolbar shown, video frame and scroll containers set to mini-player height,
     * description visible.
     */
    private void showTop() {
        showToolbar();

        setVideoFrameHeight();

        showDescription();
    }

    /**
     * Applies one pixel height from the mini_player_height dimension to the video frame and both
     * scroll containers, so all three line up.
     */
    private void setVideoFrameHeight() {
        int miniPlayerHeightPx = (int) getResources().getDimension(R.dimen.mini_player_height);
        setViewHeight(getVideoFrame(), miniPlayerHeightPx);

        View nestedScroll = getActivity().findViewById(tv.utk.app.R.id.nested_scroll);
        setViewHeight(nestedScroll, miniPlayerHeightPx);

        View scrollableRelative = getActivity().findViewById(tv.utk.app.R.id.scrollable_relative);
        setViewHeight(scrollableRelative, miniPlayerHeightPx);
    }

    private void showDescription() {
        mDescriptionRoot.setVisibility(View.VISIBLE);
    }

    private View getVideoFrame() {
        return mPlayerContainer;
    }

    protected void showToolbar() {
        mTopItemsHolder.showToolbar();
    }

    /**
     * Landscape layout: toolbar and description hidden, and all three containers stretched to
     * MATCH_PARENT.
     */
    private void hideTop() {
        hideToolbar();

        hideDescription();

        setVideoFrameFullScreen();
    }

    private void setVideoFrameFullScreen() {
        View nestedScroll = getActivity().findViewById(tv.utk.app.R.id.nested_scroll);
        setViewHeight(nestedScroll, ViewGroup.LayoutParams.MATCH_PARENT);

        View scrollableRelative = getActivity().findViewById(tv.utk.app.R.id.scrollable_relative);
        setViewHeight(scrollableRelative, ViewGroup.LayoutParams.MATCH_PARENT);

        setViewHeight(getVideoFrame(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The value is written as is to LayoutParams.height, so callers pass pixels or MATCH_PARENT.
     * Setting the params again makes the view lay out with the new height.
     */
    private void setViewHeight(View view, int heightDp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = heightDp;
        view.setLayoutParams(layoutParams);
    }

    private void hideDescription() {
        mDescriptionRoot.setVisibility(View.GONE);
    }

    protected void hideToolbar() {
        mTopItemsHolder.hideToolbar();
    }

    /**
     * Besides the base bars, it hides system navigation in landscape, and in every orientation it
     * hides the favourite icon and trailer button so nothing sits over the video.
     */
    @Override
    protected void hideBars() {
        super.hideBars();

        if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideNavigation();
        }

        hideFavIcon();
        setTrailerBtnVisible(false);
    }

    /**
     * Does nothing when bars are disabled. In landscape it also shows the system bars; in portrait
     * it brings back the trailer button (if a trailer is set) and the favourite icon for favourite
     * entities.
     */
    @Override
    protected void showBars() {
        if (!isBarsEnabled) return;

        super.showBars();

        if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showStatusAndNavigationBars();
        }

        if (!isLandscapeOrientation()) {
            setTrailerBtnVisible(trailer != null);
            if (mMediaEntity != null && mMediaEntity.isFavourite()) {
                showFavIcon();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  PopupMenuHolder IMPLEMENTATION
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void initStartPlayerTrigger() {
        // The initial trigger is built with a count of 3, against 1 or 2 after the resets above.
        mStartPlayerTrigger = new CountDownTrigger(3, false, mStartPlayerEvent);
    }

    /**
     * Does nothing until data is loaded. The first call builds the dialog with favourite,
     * parental, about and share callbacks; later calls only refresh its state from the current
     * entity. mMediaEntity must be non-null here.
     */
    @Override
    public void showPopupMenu() {
        Log.d(TAG, "showPopupMenu: ");

        if (!mDataIsLoaded) {
            return;
        }

        if (mOptionMenuDialog == null) {
            mOptionMenuDialog = new OptionsMenuDialog(getContext(), ApiParamsHolder.getHolder().getAuthorizationStatus(), mMediaEntity.isFavourite(), mMediaEntity.isUnderParentalProtect())
                    .buildMenu()
                    .setFavVisible(true)
                    .setParentalVisible(true).
                            setAboutVisible(true).
                            setShareVisible(true)
                    .setOnFavClickListener(new OptionsMenuDialog.FavoriteClickCallback() {
                        @Override
                        public void onFavClick() {

                            // When the favourite status change comes back, the entity's flag is
                            // updated first and then the icon, so the icon matches the new state.
                            SocialButtonsController.processFavoriteClick(mMediaEntity, new SocialButtonsController.FavStatusIsUpdated() {
                                        @Override
                                        public void favStatusIsUpdated(boolean isFavourite) {
                                            if (mMediaEntity != null) {
                                                mMediaEntity.setIsFavourite(isFavourite);
                                            }
                                            updateFavIconVisibility();
                                        }
                                    }
                            );


                        }
                    })
                    .setOnParentalClickListener(new OptionsMenuDialog.ParentalClickCallback() {
                        @Override
                        public void onParentalClick(SwitchCompat dialogSwitch) {

                            SocialButtonsController.processParentalClick(mMediaEntity, dialogSwitch, getContext());

                        }
                    })
                    .setOnAboutClickListener(new OptionsMenuDialog.AboutClickCallback() {
                        @Override
                        public void onAboutClick() {
                            processAboutClick();
                        }
                    })
                    .setOnShareClickListener(new OptionsMenuDialog.ShareClickCallback() {
                        @Override
                        public void onShareClick() {

                            // The share listener is created once for the entity current at the
                            // first share. invalidateViews sets it to null, so the next share
                            // after a reset uses the new entity.
                            if (mShareButtonListener == null) {
                                mShareButtonListener = new ShareButtonListener(mMediaEntity, getContext(), getContentType());
                            }

                            mShareButtonListener.processShareButtonClick();
                        }
                    });
        } else {
            mOptionMenuDialog.updateState(getContext(), ApiParamsHolder.getHolder().getAuthorizationStatus(), mMediaEntity.isFavourite(), mMediaEntity.isUnderParentalProtect());
        }

        mOptionMenuDialog.show();
    }

    abstract protected void processAboutClick();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  ENDED OF PopupMenuHolder IMPLEMENTATION
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void showCastButton() {
        if (!isAdded() || !isLandscapeOrientation()) {
            return;
        }
        Log.d(TAG, "showCastButton: ");
        DeviceDetector deviceDetector = new DeviceDetector();

        if (deviceDetector.isSmart(getContext())) {
            changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_with_cast);
        }

        View mediaRouteContainer = mBottomBar.findViewById(R.id.media_route_container);

        if (mediaRouteContainer != null) {
            mediaRouteContainer.setVisibility(View.VISIBLE);
        }
    }

    protected abstract ContentType getContentType();

    /**
     * Asks the host controller instead of the resources, unlike isMiniPlayer and hideBars.
     */
    private boolean isLandscapeOrientation() {
        return mOrientationController.getConfiguration() == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void updateVisibilityForCurrentConfiguration() {
        boolean isLandscape = isLandscapeOrientation();
        if (isLandscape) {
            mFullScreen.setImageResource(R.drawable.fullscreen_icon);
        } else {
            mFullScreen.setImageResource(R.drawable.mini_player_fullscreen);
            ViewGroup.LayoutParams layoutParams = mFullScreen.getLayoutParams();
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            linearLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.mini_player_fullscreen_ml);
            linearLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mini_player_fullscreen_mb);
            mFullScreen.setLayoutParams(linearLayoutParams);
        }

        if (this.mShareBarRoot != null) {
            mShareBarRoot.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }

        mVolumePresenter.onOrientationChange(isLandscape, true);

        if (isLandscape) {
            configureFullscreenMediaRouteButton();
        } else {
            hideCastButton();
        }

        for (Presenter presenter : mPresenters) {
            presenter.onOrientationChange(isLandscape, true);
        }

        setBackButtonVisible(isLandscape);
    }

    private void setBackButtonVisible(boolean isLandscape) {
        if (isLandscape) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * true starts an endless reversing alpha pulse from 0.6 to 1 on the play button, taking 1000
     * ms each way, and disables the button. false cancels the pulse, sets full opacity and enables
     * the button again.
     */
    public void showPlayerInitialization(boolean show) {

        if (show) {
			if (fadeOutInAnimator == null) {
				fadeOutInAnimator = ObjectAnimator.ofFloat(initPlayButton, "alpha", 0.6f, 1f);
				fadeOutInAnimator.setDuration(1000);
				fadeOutInAnimator.setRepeatCount(ObjectAnimator.INFINITE);
				fadeOutInAnimator.setRepeatMode(ObjectAnimator.REVERSE);
			}
			if (!fadeOutInAnimator.isStarted()) {
				fadeOutInAnimator.start();
			}
			initPlayButton.setEnabled(false);
		} else {
			if (fadeOutInAnimator != null && fadeOutInAnimator.isStarted()) {
				fadeOutInAnimator.cancel();
			}
			initPlayButton.setAlpha(1f);
			initPlayButton.setEnabled(true);
		}
    }

    /**
     * Uses the resource configuration, so the mini player is reported only in portrait; a square
     * or undefined orientation also counts as not mini.
     */
    @Override
    protected boolean isMiniPlayer() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void setTopBarTopMargin(RelativeLayout.LayoutParams layoutParams) {
        layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.mini_player_title_mt);
    }

    /**
     * Implemented by the host activity; this class uses only setContentFragment, which is turned
     * on in onViewCreated and off in onDestroyView.
     */
    public interface ToolbarHolder {
        void hideInFragment();

        void showBackToolbarWithSearch(String showToolbar, boolean visible);

        void setContentFragment(boolean isContentFragment);
    }

    /**
     * Implemented by the host activity. getConfiguration is compared against Configuration
     * orientation constants to decide landscape.
     */
    public interface OrientationController {
        void setRequestedOrientation(int orientation);

        int getConfiguration();
    }

    public interface OnFullscreenListener {
        void onFullscreenStateChanged(boolean isFullscreen);
    }

    /**
     * Created on first use with this fragment as its callback, because lifecycle methods can call
     * it before any other setup.
     */
    @NonNull
    protected FragmentMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegateImpl<>(this);
        }

        return mvpDelegate;
    }

    @Override
    @NonNull
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isRetainInstance() {
        return getRetainInstance();
    }

    /**
     * True only when instance retaining is on and an attached activity is changing configuration,
     * so the presenter is kept across rotation but not on a real exit.
     */
    @Override
    public boolean shouldInstanceBeRetained() {
        FragmentActivity activity = getActivity();
        boolean changingConfigurations = activity != null && activity.isChangingConfigurations();
        return getRetainInstance() && changingConfigurations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    /**
     * Only calls super; the delegate's onDestroy already ran in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
	}

    @Override
    public void onStart() {
        super.onStart();

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mFragmentIsStopped) {
            return;
        }

        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    @NonNull
    public abstract P createPresenter();

    /**
     * The unchecked cast assumes every subclass implements its own view type V.
     */
    @Override
    @NonNull
    public V getMvpView() {
        //noinspection unchecked
        return (V) this;
    }
}
