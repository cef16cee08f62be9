package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.os.Bundle;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.settings.SettingsMenuFragment;
import ua.solletec.olltv.ui.common.view.dialog.CreateNewPasswordDialog;

/**
 * Parental control section of the tablet settings, opened after the parental password was
 * checked: the locked channels page and the password change. The checked password comes in the
 * argument "OLL_TV_PARENTAL_PASSWORD" and is kept in {@link #sPassWord} for the pages that need it.
 */
public class ParentalControlSettingsFragment extends SettingsMenuFragment {

    public static final String ARG_PARENTAL_PASSWORD = "OLL_TV_PARENTAL_PASSWORD";

    private static final int POSITION_TV_CHANNELS = 0;
    private static final int POSITION_CHANGE_PASSWORD = 1;

    /**
     * The parental password last entered to open this section.
     */
    public static String sPassWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString(ARG_PARENTAL_PASSWORD) != null) {
            sPassWord = getArguments().getString(ARG_PARENTAL_PASSWORD);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.parental_settings_title;
    }

    @Override
    protected int getItemsRes() {
        return R.array.parental_settings_items;
    }

    @Override
    protected void onItemChosen(int position) {
        switch (position) {
            case POSITION_TV_CHANNELS:
                showInRightPane(new TvChannelsParentalControlFragment(), null);
                break;
            case POSITION_CHANGE_PASSWORD:
                new CreateNewPasswordDialog(getActivity(), sPassWord).show();
                break;
        }
    }
}
