/*
 * Shows a single film or series card on phones. onCreate puts the inherited content screen into
 * its tab-less state with a back arrow, and on first creation only it loads a VLCardFragment built
 * from the launching intent's extras. In landscape, Back first requests portrait, and only a press
 * in portrait gets the usual handling. The tab and playback hooks are left empty.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.VLCardFragment;

/**
 * The phone card of a film or series. It is opened with the extras "ID", "movie.title",
 * "movie.item" and "MEDIA_ID" and shows them in a VLCardFragment, which plays in place.
 */
public class NewVLCardActivityPhone extends ContentActivityPhone implements
        BasePlayerFragment.WindowHolder,
        BasePlayerFragment.VolumeStreamController,
        BasePlayerFragment.BackPressCallback,
        BasePlayerFragment.PlaybackFinishedCallback,
        PlayerWithDescriptionFragment.OrientationController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAllNavItemsTop();
        hideProgressBar();
        setIsShowingContent(true);
        updateToggleToArrow();
        String title = getIntent().getStringExtra("movie.title");
        showBackToolbarWithSearch(title != null ? title : "", false);
        // A recreated activity gets its card back from the fragment manager, so a new one is
        // loaded only on first creation; otherwise a fresh card would replace the restored one.
        if (savedInstanceState == null) {
            VLCardFragment fragment = new VLCardFragment();
            // With no extras the fragment gets an empty Bundle, so its arguments are never null.
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            loadFragmentNoBackstack(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen Back first returns the card to portrait.
        if (getConfiguration() == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getConfiguration() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onPlaybackCompleted() {
    }

    /**
     * No tabs here: mFragments stays unset, so the base class's tab paths fall back to the content
     * frame.
     */
    @Override
    public void reConfigureTabs() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
    }
}
