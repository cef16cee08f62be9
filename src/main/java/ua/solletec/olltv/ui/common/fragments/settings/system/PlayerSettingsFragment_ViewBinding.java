/*
 * Assigns the player settings views to PlayerSettingsFragment's fields by id and clears them again
 * on unbind.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the views of PlayerSettingsFragment by id; the title is missing from the phone layout.
 */
public class PlayerSettingsFragment_ViewBinding implements Unbinder {
    private PlayerSettingsFragment target;

    @UiThread
    public PlayerSettingsFragment_ViewBinding(PlayerSettingsFragment target, View source) {
        this.target = target;

        // Optional lookup: when the layout has no title view, mTitle is null, so fragment code
        // must check it before using it.
        target.mTitle = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // The switch is required; a layout without it fails at bind time.
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.external_player_enabled_switch, "field 'mSwitch'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayerSettingsFragment target = this.target;
        // Unbinding twice throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mSwitch = null;
    }
}
