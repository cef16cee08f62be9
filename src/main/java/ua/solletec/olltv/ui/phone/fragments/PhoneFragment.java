package ua.solletec.olltv.ui.phone.fragments;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBusException;

import java.io.Serializable;

import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

/**
 * Base of the phone screens: a CommonFragment that reads its arguments by key and is registered on
 * the event bus for its whole life, so the @Subscribe methods of its subclasses get their events.
 */
public abstract class PhoneFragment extends CommonFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            BusWrapper.INSTANCE.register(this);
        } catch (EventBusException e) {
            // A subclass without any @Subscribe method has nothing to receive.
        }
    }

    @Override
    public void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    /**
     * The argument under key, or null when there are no arguments or no such key.
     */
    public String getStringParam(String key) {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString(key) : null;
    }

    public Serializable getSerializableParam(String key) {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getSerializable(key) : null;
    }
}
