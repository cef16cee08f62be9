/*
 * Passes visibility, the enabled state and the click listener to the settings views of the holder,
 * checking for null on every call. A layout without a settings root or button therefore turns
 * these calls into no-ops.
 */
package ua.solletec.olltv.player.screen.views.settings;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.SettingsViewHolder;

/**
 * The settings button of the player bar. Layouts without it make these calls do nothing.
 */
public class SettingsView {

    private final SettingsViewHolder mViewHolder;

    public SettingsView(SettingsViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    public void showSettingsButton() {
        // The root is shown too, since a visible button inside a hidden root would not appear.
        setRootVisible(true);
        if (mViewHolder.settingsButton() != null) {
            mViewHolder.settingsButton().setVisibility(View.VISIBLE);
        }
    }

    public void setSettingsClickListener(View.OnClickListener listener) {
        if (mViewHolder.settingsButton() != null) {
            mViewHolder.settingsButton().setOnClickListener(listener);
        }
    }

    public void removeListeners() {
        // Dropping the listener releases whatever it references once the bar is torn down.
        setSettingsClickListener(null);
    }

    public void setRootVisible(boolean visible) {
        if (mViewHolder.root() != null) {
            // GONE hides the root and frees its space in the bar.
            mViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnabled(boolean enabled) {
        if (mViewHolder.settingsButton() != null) {
            mViewHolder.settingsButton().setEnabled(enabled);
        }
    }
}
