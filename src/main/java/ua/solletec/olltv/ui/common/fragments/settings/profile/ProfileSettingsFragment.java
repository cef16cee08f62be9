/*
 * Profile section menu: the solution manager maps the tapped row to a page id. Only the page
 * matching ISolutionManager.ABONENT_POSITION is opened, through the SettingsActivity host and with
 * the original row position.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.feature.ISolutionManager;
import ua.solletec.olltv.ui.common.fragments.settings.SettingsMenuFragment;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/**
 * Profile section of the tablet settings; its subscriber page shows the account in the right pane.
 */
public class ProfileSettingsFragment extends SettingsMenuFragment {

    @Override
    protected int getTitleRes() {
        return R.string.profile_settings_title;
    }

    @Override
    protected int getItemsRes() {
        return R.array.profile_settings_items;
    }

    @Override
    protected void onItemChosen(int position) {
        int page = AppFactory.getSolutionManager().getProfileSettingsPosition(position);
        // Any other page, or a host that is not a SettingsActivity, leaves the tap with no effect
        // beyond the checked row.
        if (page == ISolutionManager.ABONENT_POSITION && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).createFragment(position);
        }
    }
}
