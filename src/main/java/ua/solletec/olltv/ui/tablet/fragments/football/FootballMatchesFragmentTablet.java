package ua.solletec.olltv.ui.tablet.fragments.football;

import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;

/**
 * The list of matches of the tablet football section. The section's menu sits beside the list,
 * so the list has no genres bar to show or hide.
 */
public class FootballMatchesFragmentTablet extends FootballMatchesFragment {

    @Override
    protected void hideGenresIfNeeded() {
    }

    @Override
    protected void showGenresIfNeeded() {
    }

    @Override
    protected void updateVisibility() {
    }
}
