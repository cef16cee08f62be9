package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.VLPhoneGenresRecyclersFragment2;

/**
 * The phone video library: the poster slider and the category rows. The extra
 * "oll.constants.vod_page" names a row whose "See all" opens right away.
 */
public class NewVlActivityPhone2 extends ContentActivityPhone {

    public static final String EXTRA_VOD_PAGE = "oll.constants.vod_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAllNavItemsTop();
        hideProgressBar();
        if (savedInstanceState == null) {
            loadFragmentNoBackstack(VLPhoneGenresRecyclersFragment2.newInstance(getIntent().getStringExtra(EXTRA_VOD_PAGE)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setDrawerSelectedItem(AppFactory.getFeatureManager().getVideoPhoneMenuPosition());
    }

    @Override
    public void reConfigureTabs() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
    }

    /**
     * Touches go first to the floating buttons of the library, which open on a long press.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        return dispatchToFloatingButtons(mFragment, event) || super.dispatchTouchEvent(event);
    }
}
