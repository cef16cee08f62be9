/*
 * Stand-in for SlidingMenu (not served by the registry): a FrameLayout holding a content view and,
 * on top of it, a menu view that toggle / showMenu / showContent show and hide. It has no swipe
 * gesture; setSlidingEnabled only records the flag.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private View content;
    private View menu;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        boolean showing = isMenuShowing();
        if (menu != null) removeView(menu);
        menu = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(showing ? VISIBLE : GONE);
    }

    public void showMenu() {
        if (menu != null) menu.setVisibility(VISIBLE);
    }

    public void showContent() {
        if (menu != null) menu.setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) showContent(); else showMenu();
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }
}
