package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;

/**
 * The phone music section. The server offers no music catalogue to this build, so the screen
 * says that music is not available.
 */
public class MusicActivityPhone extends ContentActivityPhone {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAllNavItemsTop();
        hideProgressBar();
        getLayoutInflater().inflate(R.layout.content_music_phone, mRoot, true);
        setFragmentTitle(getString(R.string.music_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        setDrawerSelectedItem(AppFactory.getFeatureManager().getMusicPhoneMenuPosition());
    }

    @Override
    public void reConfigureTabs() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
    }
}
