package ua.solletec.olltv.player.screen.util;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * Finds the system navigation bar from the difference between the real screen size and the size
 * left to the app. In landscape a phone puts it along the smaller side (on the right), a tablet
 * along the bigger side (at the bottom).
 */
public class NavBarDetector {

    private Activity mActivity;
    private int mNavBarWidth;
    private int mNavBarHeight;

    public NavBarDetector(Activity activity) {
        mActivity = activity;
    }

    public void measureAllScreenSize() {
        if (mActivity == null) {
            return;
        }
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point appSize = new Point();
        Point realSize = new Point();
        display.getSize(appSize);
        display.getRealSize(realSize);
        mNavBarWidth = Math.max(0, realSize.x - appSize.x);
        mNavBarHeight = Math.max(0, realSize.y - appSize.y);
    }

    public int getNavBarSize() {
        return isAlongSmallerSide() ? mNavBarWidth : mNavBarHeight;
    }

    public boolean isAlongSmallerSide() {
        return mNavBarWidth > 0;
    }

    public boolean isAlongBiggerSide() {
        return mNavBarHeight > 0;
    }

    public void releaseResources() {
        mActivity = null;
    }
}
