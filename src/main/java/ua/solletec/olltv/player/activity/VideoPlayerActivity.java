/*
 * Hosts a fullscreen player fragment and serves as the callback target that fragment expects.
 * Playback completion finishes the activity, the Cast route button and selector are exposed
 * through getters, and back presses open a feedback form first. onCreate reads the cast flag from
 * the intent and builds the route button before it attaches the fragment, so the getters already
 * return the button when the fragment starts.
 */
package ua.solletec.olltv.player.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.util.Log;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.MediaRouteButtonHolder;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.FullscreenPlayerFragment;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;

public class VideoPlayerActivity extends FragmentActivity implements BasePlayerFragment.PlaybackFinishedCallback,
        BasePlayerFragment.VolumeStreamController, BasePlayerFragment.WindowHolder, BasePlayerFragment.BackPressCallback, MediaRouteButtonHolder {

    private static final String TAG = "VideoPlayerActivity";

    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouteButton mRouteButton;
    private boolean mIsStartedFromCastProxyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        Log.d(TAG, "onCreate: ");
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this call would throw.
        mIsStartedFromCastProxyActivity = getIntent().getExtras().getBoolean("loaded_from_cast", false);
        createMediaRouteButton();
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second player.
        if (savedInstanceState == null) {
            attachFragment();
        }
    }

    private void attachFragment() {
        // The fragment's arguments are the data.bundle extra, or an empty bundle, plus the cast
        // flag; commitNow attaches the fragment synchronously.
        Bundle data = getBundle() == null ? new Bundle() : getBundle();
        FullscreenPlayerFragment fragment = new FullscreenPlayerFragment();
        data.putBoolean("loaded_from_cast", mIsStartedFromCastProxyActivity);
        fragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
    }

    private Bundle getBundle() {
        return getIntent().getBundleExtra("data.bundle") == null ?
                null : getIntent().getBundleExtra("data.bundle");
    }

    @Override
    public void onPlaybackCompleted() {
        finish();
    }

    @Override
    public void createMediaRouteButton() {
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(getResources().getString(R.string.app_id)))
                .build();
        mRouteButton = new MediaRouteButton(this);
        // A RuntimeException here is answered with the Play services popup. The button object was
        // created beforehand, so getMediaRouteButton stays non-null either way.
        try {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mRouteButton);
        } catch (RuntimeException e) {
            e.printStackTrace();
            new PlayServicesAreRequiredPopup(this, true).show();
        }
    }

    @Override
    public MediaRouteButton getMediaRouteButton() {
        return mRouteButton;
    }

    @Override
    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The feedback form is requested before the default handling, which finishes this
        // activity.
        OllTvApplication.Feedback.INSTANCE.invokeForm();
        super.onBackPressed();
    }
}
