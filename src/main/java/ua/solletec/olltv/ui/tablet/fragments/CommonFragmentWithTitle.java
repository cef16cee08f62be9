package ua.solletec.olltv.ui.tablet.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.greenrobot.eventbus.EventBusException;

import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

/**
 * Base of the tablet section fragments: a titled page that reads its arguments as strings and
 * receives bus events from creation to destruction, so changes made on other screens (favourites,
 * parental locks) reach it while it is in the back.
 */
public abstract class CommonFragmentWithTitle extends CommonFragment {

    protected NetworkManager mNetworkManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            BusWrapper.INSTANCE.register(this);
        } catch (EventBusException e) {
            // A page without @Subscribe methods takes no events.
        }
    }

    @Override
    public void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    /**
     * The string argument under key, or null when there is none.
     */
    public String getStringParam(String key) {
        Bundle args = getArguments();
        return args != null ? args.getString(key) : null;
    }

    /**
     * Shows the title of the page.
     */
    protected abstract void setTitle();

    /**
     * Shows the items that match a search request.
     */
    protected abstract void swapData(String searchRequest);
}
