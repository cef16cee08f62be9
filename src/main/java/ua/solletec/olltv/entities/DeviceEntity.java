/*
 * Gson model of a device entry: id, name, model, serial and MAC, all kept as strings and read-only
 * after parsing.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class DeviceEntity {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("model")
    private String mModel;

    /**
     * Serial and MAC are kept as the server sends them, with no format checks.
     */
    @SerializedName("serial")
    private String mSerial;

    @SerializedName("mac")
    private String mMac;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getModel() {
        return mModel;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getMac() {
        return mMac;
    }
}
