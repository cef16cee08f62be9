/*
 * Finds the settings container and settings button in a given root view, with ButterKnife binding
 * them in the constructor, and exposes them through getters.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class SettingsViewHolder {
    /**
     * Nullable binding: a layout without this id leaves the field null, so root() and
     * settingsButton() may return null.
     */
    @Nullable
    @BindView(R.id.settings_container)
    View mRoot;

    @Nullable
    @BindView(R.id.settings_button)
    View mSettingsButton;

    public SettingsViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public View settingsButton() {
        return mSettingsButton;
    }

    public  View root() {
        return mRoot;
    }

}
