/*
 * Groups unrelated static UI helpers: focus styling for login inputs, saving and restoring cast
 * state through a Bundle, and app bar collapse checks.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastState;

public class ApplicationUtils {

    public static boolean isOllTvApp() {
        return "utk".equals("oll");
    }

    public static void setEditTextFocusListeners(final EditText editText, final ImageView clear) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only when the field gains focus with text already in it;
                // this listener does not react to typing.
                if (hasFocus) {
                    editText.setBackgroundResource(R.drawable.oll_login_edittext_active);
                    if (!editText.getText().toString().equals(""))
                        clear.setVisibility(View.VISIBLE);
                    else
                        clear.setVisibility(View.GONE);
                } else {
                    editText.setBackgroundResource(R.drawable.oll_login_edittext);
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void saveSingletonStates(Bundle bundle) {
        CastState.getInstance().save(bundle);

        // Keeps the bundle in a static field so a later restore with a null bundle can still use
        // it.
        OllTvApplication.sSavedBundle = bundle;
    }

    public static void restoreSingletonStates(Bundle bundle) {
        if (bundle == null) {
            CastState.getInstance().restore(OllTvApplication.sSavedBundle);
        } else {
            CastState.getInstance().restore(bundle);
        }
    }

    public static boolean isAppBarCollapsed(Context context, View appBar) {
        // Exact float comparison: only a Y equal to the negative default action bar height counts
        // as collapsed, so a bar stopped partway reads as not collapsed.
        return appBar.getY() == -context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);

    }

    public static boolean isAppBarCollapsed(View appBar) {
        // The Y is truncated first, so e.g. -0.5 still counts as expanded.
        return !(((int) appBar.getY()) == 0);

    }

}
