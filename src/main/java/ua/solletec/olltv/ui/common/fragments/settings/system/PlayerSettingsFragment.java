/*
 * Shows one checkbox that stores, under "prefs.allow.external.player", whether an external player
 * may be used. onCreateView first sets the checkbox from the stored value, which defaults to
 * false, and only then attaches the listener, so each later toggle writes straight back to
 * preferences. The optional title decides between the phone and tablet layout.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

@SuppressWarnings("ALL")
public class PlayerSettingsFragment extends CommonFragment {

    /**
     * Optional binding that is present only in the tablet layout; isPhone treats null as a phone.
     */
    @Nullable
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.external_player_enabled_switch)
    CheckBox mSwitch;
    private Unbinder unbinder;

    /**
     * Every toggle is saved at once, so nothing is left to save when the fragment closes.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setExternalPlayerAllowed(isChecked);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_player_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs before the listener is attached, so setting the initial state does not write the
        // value back.
        mSwitch.setChecked(getSharedPreferences().getBoolean("prefs.allow.external.player", false));
        mSwitch.setOnCheckedChangeListener(mCheckedChangeListener);

        if (!isPhone()) {
            mTitle.setText(R.string.player);
        }
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void setExternalPlayerAllowed(boolean isAllowed) {
        // apply() writes to disk in the background, but the in-memory preferences already return
        // the new value.
        getSharedPreferences().edit().putBoolean("prefs.allow.external.player", isAllowed).apply();
    }

    public boolean isPhone() {
        return mTitle == null;
    }
}
