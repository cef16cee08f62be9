package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Devices bound to the account, the main device first.
 */
public class MainDevicesEntity {

    @SerializedName("devices")
    private List<DeviceEntity> mDevices;

    public List<DeviceEntity> getDevices() {
        return mDevices;
    }
}
