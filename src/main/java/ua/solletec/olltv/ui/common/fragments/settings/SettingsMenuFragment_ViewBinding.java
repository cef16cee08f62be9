/*
 * Looks up the menu pane's title and list by id in the inflated view and assigns them to the
 * fragment's fields. unbind clears those fields and this binding's reference to the fragment.
 */
package ua.solletec.olltv.ui.common.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the title and the list of the settings menu pane.
 */
public class SettingsMenuFragment_ViewBinding implements Unbinder {
    private SettingsMenuFragment target;

    @UiThread
    public SettingsMenuFragment_ViewBinding(SettingsMenuFragment target, View source) {
        this.target = target;
        // Both views are required: a missing id or a wrong view type throws at bind time, naming
        // the field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.settings_menu_title, "field 'mTitle'", TextView.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.settings_menu_list, "field 'mList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsMenuFragment target = this.target;
        // A second unbind throws; CommonFragment.onDestroyView catches this IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTitle = null;
        target.mList = null;
    }
}
