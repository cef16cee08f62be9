/*
 * On creation it either loads the video from its arguments, the first time, or calls
 * processLoadedData, when the view is recreated from saved state. The full-screen button and back
 * both go to the host's back-press callback, so leaving the full screen is the host's job. Window
 * flags set in onResume are removed in onPause and the bars are shown again, so they do not
 * outlast this screen.
 */
package ua.solletec.olltv.player.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.sdk.trigger.CountDownTrigger;

/**
 * The full-screen player of VideoPlayerActivity. Its arguments are the launcher's data bundle
 * plus the "loaded_from_cast" flag. Playback starts as soon as the surface and the model are both
 * ready; the system bars are hidden while it is shown.
 */
public class FullscreenPlayerFragment extends BasePlayerFragment {

    private static final String KEY_LOADED_FROM_CAST = "loaded_from_cast";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments count as not started from the cast proxy.
        mIsStartedFromCastProxyActivity = arguments != null && arguments.getBoolean(KEY_LOADED_FROM_CAST, false);
        // Only a first creation reads the bundle; with saved state the data is not loaded from it
        // again.
        if (savedInstanceState == null) {
            loadVideoDataFromBundle(arguments);
        } else {
            processLoadedData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setWindowFlags();
        hideNavigation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume set, so the window flags and the hidden bars do not carry over to
        // whatever is shown next.
        removeWindowFlags();
        showStatusAndNavigationBars();
    }

    /**
     * Two counts: the surface and the model.
     */
    @Override
    protected void initStartPlayerTrigger() {
        mStartPlayerTrigger = new CountDownTrigger(2, true, mStartPlayerEvent);
    }

    @Override
    protected void back() {
        // With no callback set, back does nothing.
        if (mBackPressCallback != null) {
            mBackPressCallback.onBackPressed();
        }
    }

    /**
     * The full-screen button leaves the full-screen player.
     */
    @Override
    protected void setFullScreenListener() {
        mFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Delivered by the event bus; only the pressing flag is passed on.
     */
    @Subscribe
    @Override
    public void processSeekBarTouchEvent(SeekBarTouchEvent event) {
        processSeekBarTouchEvents(event.getPressing());
    }

    @Override
    protected void showCastButton() {
        // This can be called while the fragment is not attached; in that case no button is added.
        if (!isAdded()) {
            return;
        }
        addMediaRouteButtonToView();
        View mediaRouteContainer = mBottomBar.findViewById(R.id.media_route_container);
        if (mediaRouteContainer != null) {
            mediaRouteContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isMiniPlayer() {
        return false;
    }

    @Override
    protected void updateVisibilityForCurrentConfiguration() {
        // The share bar is optional in the layout, hence the null test; the volume presenter and
        // each other presenter get the same orientation call.
        mFullScreen.setImageResource(R.drawable.mini_player_fullscreen);
        if (mShareBarRoot != null) {
            mShareBarRoot.setVisibility(View.VISIBLE);
        }
        if (mVolumePresenter != null) {
            mVolumePresenter.onOrientationChange(true, false);
        }
        if (mPresenters != null) {
            for (Presenter presenter : mPresenters) {
                presenter.onOrientationChange(true, false);
            }
        }
    }

    @Override
    protected void setTopBarTopMargin(RelativeLayout.LayoutParams layoutParams) {
        // Pushes the top bar down by the status bar's height.
        layoutParams.topMargin = getStatusBarHeight();
    }

    @Override
    protected void processVideoSurfaceClick() {
        if (mBarsAreVisible) {
            hideBars();
        } else {
            showBars();
        }
    }
}
