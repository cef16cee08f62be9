package ua.solletec.olltv.player.screen.builder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Fills the player's top and bottom bar containers with the bar layouts of one kind of content.
 * The old content of a container is removed first, so the screen can be rebuilt.
 */
public class PlayerScreenBuilder {

    private final int mTopBarLayout;
    private final int mBottomBarLayout;

    public PlayerScreenBuilder(int topBarLayout, int bottomBarLayout) {
        mTopBarLayout = topBarLayout;
        mBottomBarLayout = bottomBarLayout;
    }

    public void buildTopBar(LayoutInflater inflater, ViewGroup topBar, boolean isMiniPlayer) {
        topBar.removeAllViews();
        inflater.inflate(mTopBarLayout, topBar, true);
    }

    public void buildBottomBar(LayoutInflater inflater, ViewGroup bottomBar, boolean isMiniPlayer) {
        bottomBar.removeAllViews();
        inflater.inflate(mBottomBarLayout, bottomBar, true);
    }
}
