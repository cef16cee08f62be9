package ua.solletec.olltv.ui.common.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import butterknife.Unbinder;

/**
 * Base of the screens' fragments. It unbinds the fragment's views when they are destroyed, tells
 * callbacks whether the views still exist, sets the title in the host's action bar and gives the
 * app's preferences. It also declares what fragments expect from their host activity.
 */
public abstract class CommonFragment extends Fragment {

    /**
     * Host that lets fragments shape its action bar and search.
     */
    public interface SearchBehaviorConfigurator {
        void showBackToolbarWithSearch(String title, boolean withAnimation);

        void setIsShowingContent(boolean isShowingContent);

        void setIsShowingToolbarLogo(boolean isShowingToolbarLogo);

        void setCustomTitle(String customTitle);

        void configureActionBar();

        void setTitle(String title);
    }

    /**
     * Host whose drawer toggle can turn into a back arrow.
     */
    public interface NavigationArrowHolder {
        void updateToggleToArrow();
    }

    /**
     * Host whose top navigation and toolbar can be hidden, e.g. for a full-screen player.
     */
    public interface TopNavItemsHolder {
        void showAllNavItemsTop();

        void hideAllNavItemsTop();

        void showToolbar();

        void hideToolbar();
    }

    /**
     * The ButterKnife unbinder of the current views, or null when nothing is bound.
     */
    protected abstract Unbinder getViewUnbinder();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = getViewUnbinder();
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // Already unbound by the subclass.
            }
        }
    }

    /**
     * True once the views are gone (or not yet created, or the fragment left its activity), when
     * asynchronous callbacks must not touch them.
     */
    public boolean viewsAreDestroyed() {
        return getView() == null || getActivity() == null;
    }

    public boolean viewsAreAvailable() {
        return !viewsAreDestroyed();
    }

    protected void setNativeActionBarTitle(int titleRes, boolean withAnimation) {
        if (getActivity() != null) {
            setNativeActionBarTitle(getString(titleRes), withAnimation);
        }
    }

    /**
     * Shows the title in the host's action bar; a host that manages search shows it with the back
     * arrow, animating the arrow when withAnimation is set.
     */
    protected void setNativeActionBarTitle(String title, boolean withAnimation) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchBehaviorConfigurator) {
            ((SearchBehaviorConfigurator) activity).showBackToolbarWithSearch(title, withAnimation);
        } else if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The app's preferences file.
     */
    protected SharedPreferences getSharedPreferences() {
        return getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
    }

    /**
     * False when there are no arguments or no such key.
     */
    public boolean getBooleanParam(String key) {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(key, false);
    }
}
