/*
 * Draws a centred row of dots for a ViewPager: setViewPager builds one dot per adapter page and
 * registers as the pager's page listener, and each selection marks only the matching dot, so the
 * dot drawable's selected state shows the current page. The count is fixed when setViewPager runs;
 * later adapter changes add or remove no dots.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ua.solletec.olltv.R;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot selected.
 */
public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds one dot per page of the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager keeps its page changes from moving these dots after a
        // switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = getResources().getDimensionPixelSize(R.dimen.pager_indicator_dot_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot width between neighbours.
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setBackgroundResource(R.drawable.pager_indicator_dot);
            addView(dot, params);
        }
        viewPager.addOnPageChangeListener(this);
        // Marks the page already shown, since no selection event comes for it.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
