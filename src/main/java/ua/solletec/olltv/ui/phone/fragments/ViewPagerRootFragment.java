package ua.solletec.olltv.ui.phone.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a tabbed phone screen. It holds a frame in which the tab's current fragment lives,
 * so the tab's content can be swapped without touching the pager.
 */
public class ViewPagerRootFragment extends Fragment {

    private static final String ARG_LAYOUT = "ViewPagerRootFragment.LAYOUT";
    private static final String ARG_FRAME = "ViewPagerRootFragment.FRAME";

    private Fragment mInnerFragment;

    /**
     * @param innerFragment the fragment the tab starts with
     * @param layout        the page layout, which holds the frame
     * @param frame         the id of the frame the inner fragment goes into
     */
    public static ViewPagerRootFragment getInstance(Fragment innerFragment, @LayoutRes int layout, @IdRes int frame) {
        ViewPagerRootFragment fragment = new ViewPagerRootFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layout);
        args.putInt(ARG_FRAME, frame);
        fragment.setArguments(args);
        fragment.mInnerFragment = innerFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
        // After a recreation the child fragment manager brings the inner fragment back by itself.
        if (mInnerFragment != null && getChildFragmentManager().findFragmentById(getFrameId()) != mInnerFragment) {
            getChildFragmentManager().beginTransaction()
                    .replace(getFrameId(), mInnerFragment)
                    .commitAllowingStateLoss();
        }
        return view;
    }

    /**
     * The fragment the tab shows, or the one it is about to show.
     */
    public Fragment getInnerFragment() {
        if (mInnerFragment == null && isAdded()) {
            mInnerFragment = getChildFragmentManager().findFragmentById(getFrameId());
        }
        return mInnerFragment;
    }

    /**
     * Puts fragment into the tab in place of the current one, without a back stack entry.
     */
    public void setInnerFragment(Fragment fragment) {
        mInnerFragment = fragment;
        if (isAdded() && getView() != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(getFrameId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    private int getFrameId() {
        return getArguments().getInt(ARG_FRAME);
    }
}
