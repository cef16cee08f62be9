package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.v4.app.Fragment;

/**
 * Parental control settings on phones. It keeps the parental password the user entered there,
 * which the locked-channels screen hands to its list.
 */
public class ParentalControlSettingsPhoneFragment extends Fragment {

    /**
     * The parental password entered last; null until it has been entered.
     */
    public static String password;
}
