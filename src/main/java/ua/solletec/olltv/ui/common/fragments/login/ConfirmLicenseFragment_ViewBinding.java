/*
 * Fills the two view fields of ConfirmLicenseFragment from the inflated layout by id and clears
 * them again on unbind. findRequiredViewAsType fails when an id is missing or has another view
 * type, so the layout must contain both.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ConfirmLicenseFragment_ViewBinding implements Unbinder {

    private ConfirmLicenseFragment target;

    @UiThread
    public ConfirmLicenseFragment_ViewBinding(ConfirmLicenseFragment target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'",
                RelativeLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'",
                TextView.class);
    }

    @Override
    @CallSuper public void unbind() {

        ConfirmLicenseFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootView = null;
        target.mWebView = null;

    }

}
