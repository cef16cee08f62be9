/*
 * Connects AboutSettingsFragment's view fields to a root view, and clears them on unbind. Four
 * views are required, and their lookup fails if the view is absent or of another type. The title
 * and the rights container are optional and stay null when the layout lacks them. The fragment's
 * isPhone check and its banner-margin code depend on that null.
 */
package ua.solletec.olltv.ui.common.fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class AboutSettingsFragment_ViewBinding implements Unbinder {
    private AboutSettingsFragment target;

    @UiThread
    public AboutSettingsFragment_ViewBinding(AboutSettingsFragment target, View source) {
        this.target = target;

        target.mAboutUsText = Utils.findRequiredViewAsType(source, R.id.about_us_text, "field 'mAboutUsText'", TextView.class);
        target.mAboutFirstPhone = Utils.findRequiredViewAsType(source, R.id.about_first_phone, "field 'mAboutFirstPhone'", TextView.class);
        target.mAboutRights = Utils.findRequiredViewAsType(source, R.id.about_rights, "field 'mAboutRights'", TextView.class);
        target.mAboutUsFragment = Utils.findRequiredViewAsType(source, R.id.about_us_fragment, "field 'mAboutUsFragment'", RelativeLayout.class);
        // Optional lookups return null instead of failing when the id isn't in the layout.
        target.mTitle = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.llAboutSettingFragment = Utils.findOptionalViewAsType(source, R.id.about_rights_container, "field 'llAboutSettingFragment'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutSettingsFragment target = this.target;
        // Unbinding twice fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the old view tree be collected while the fragment object
        // is kept.
        target.mAboutUsText = null;
        target.mAboutFirstPhone = null;
        target.mAboutRights = null;
        target.mAboutUsFragment = null;
        target.mTitle = null;
        target.llAboutSettingFragment = null;
    }
}
