/*
 * Shows a swipeable pager of poster images. onCreate reads a list of image source strings and a
 * start index from the launching intent, wraps the list in a state-saving fragment adapter, and
 * jumps to that index. Each page is a new ScreenSlidePageFragment that gets one image source as
 * its argument, under the same key the intent uses for the whole list. On resume the activity
 * registers itself as the application's current activity.
 */
package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.ui.common.fragments.ScreenSlidePageFragment;

public class PosterSlidePagerActivity extends FragmentActivity {

    public static final String sStartPosition = "PosterSlidePagerActivity.START_POSITION";

    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that provides
     * a fragment for each poster image.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mPager;

    List<String> mImgSrcs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_slide_pager_activity);
        ButterKnife.bind(this);

        mPager = (ViewPager) findViewById(R.id.pager);

        // The extra is read as a serialized list; if it is absent the list is null and the adapter
        // reports zero pages.
        mImgSrcs = (List<String>) getIntent().getSerializableExtra("ScreenSlidePageFragment.IMG_SRC");

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mImgSrcs);
        mPager.setAdapter(mPagerAdapter);
        // The pager opens on the first page when the caller sets no start position, and ViewPager
        // clamps an index past the end to the last page.
        int startPosition = getIntent().getIntExtra(sStartPosition, 0);

        mPager.setCurrentItem(startPosition);

    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        List<String> imgSrcs;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<String> imgSrcs) {
            super(fm);
            this.imgSrcs = imgSrcs;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle data = new Bundle();
            // ViewPager only asks for positions below getCount, so get() stays in range: three
            // sources give positions 0 to 2.
            data.putString("ScreenSlidePageFragment.IMG_SRC", imgSrcs.get(position));
            Fragment fragment = new ScreenSlidePageFragment();
            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public int getCount() {
            return imgSrcs == null ? 0 : imgSrcs.size();
        }

    }

}
