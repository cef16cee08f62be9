package ua.solletec.olltv.ui.common.fragments.settings.system;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.settings.SettingsMenuFragment;

/**
 * System section of the tablet settings: the app language and the external player choice.
 */
public class SystemSettingsFragment extends SettingsMenuFragment {

    private static final int POSITION_LANGUAGE = 0;
    private static final int POSITION_PLAYER = 1;

    @Override
    protected int getTitleRes() {
        return R.string.system_settings_title;
    }

    @Override
    protected int getItemsRes() {
        return R.array.system_settings_items;
    }

    @Override
    protected void onItemChosen(int position) {
        switch (position) {
            case POSITION_LANGUAGE:
                // The settings screen finds this page by its tag to remove it later.
                showInRightPane(new LanguagesSettingsFragment(), "LANGUAGE_FRAGMENT");
                break;
            case POSITION_PLAYER:
                showInRightPane(new PlayerSettingsFragment(), null);
                break;
        }
    }
}
