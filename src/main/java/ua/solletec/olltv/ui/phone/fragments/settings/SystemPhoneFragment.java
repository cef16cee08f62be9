/*
 * Shows the system settings menu as a list built from the system_items string array. Each entry
 * becomes a SystemMenuItems, and only the first is created with true. Taps reach onItemClick
 * through the adapter's listener and are turned into CreateFragmentEvent posts on the BusWrapper
 * bus, which open the language or player settings screen. The action bar title is set when the
 * view is created and again on every resume.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import tv.utk.app.R;

import ua.solletec.olltv.entities.model.SystemMenuItems;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.MenuSettingsPhoneAdapter;

public class SystemPhoneFragment extends CommonFragment implements MenuSettingsPhoneAdapter.IOnItemClickListener {
    @BindView(ua.solletec.olltv.R.id.rvSystem)
    RecyclerView rvSystemList;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * These positions must match the order of entries in the system_items array, because
     * onItemClick maps adapter positions directly to screens.
     */
    private final int POSITION_LANGUAGE = 0;
    private final int POSITION_PLAYER = 1;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ua.solletec.olltv.R.layout.fragment_system_phone, container, false);
        unbinder=ButterKnife.bind(this,rootView);

        setNativeActionBarTitle(ua.solletec.olltv.R.string.system, true);

        String[] options = getResources().getStringArray(ua.solletec.olltv.R.array.system_items);
        List<SystemMenuItems> systemMenuItemsList = new ArrayList<>();
        // Only index 0 gets true; for an array of three options the flags are true, false, false.
        for (int i = 0; i < options.length; i++) {
            if (i == 0) {
                systemMenuItemsList.add(new SystemMenuItems(options[i], true));
            } else {
                systemMenuItemsList.add(new SystemMenuItems(options[i], false));
            }
        }


        MenuSettingsPhoneAdapter menuAdapter = new MenuSettingsPhoneAdapter(systemMenuItemsList, this);
        rvSystemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSystemList.setAdapter(menuAdapter);
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Setting the title again on resume restores it each time this fragment comes back to the
        // foreground, not only on first creation.
        setNativeActionBarTitle(ua.solletec.olltv.R.string.system, true);
    }

    @Override
    public void onItemClick(int position) {
        // Positions other than 0 and 1 match no case, so tapping them does nothing.
        switch (position) {
            case POSITION_LANGUAGE:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_LANG_FRAGMENT));
                break;

            case POSITION_PLAYER:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_PLAYER_FRAGMENT));
                break;
        }
    }



}
