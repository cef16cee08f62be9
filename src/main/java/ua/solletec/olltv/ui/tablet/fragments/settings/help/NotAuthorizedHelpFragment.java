/*
 * Shows the shared settings help layout with the text for a device that is not yet signed in.
 */
package ua.solletec.olltv.ui.tablet.fragments.settings.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.solletec.olltv.R;

/**
 * The help page of the tablet settings before sign-in: how to connect the device.
 */
public class NotAuthorizedHelpFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the signed-in help page; only the text resource set into
        // help_text differs.
        View view = inflater.inflate(R.layout.fragment_settings_help, container, false);
        ((TextView) view.findViewById(R.id.help_text)).setText(R.string.tablet_not_authorized_help_text);
        return view;
    }
}
