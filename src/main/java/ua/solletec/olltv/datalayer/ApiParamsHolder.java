package ua.solletec.olltv.datalayer;

import android.os.Build;

import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.utils.ApiParamsManager;

/**
 * The device's identity and session state that every request to the back end carries: device id,
 * MAC, language, contract number and the provider the server reported.
 */
public class ApiParamsHolder {

    private static final String DEVICE_TYPE = "android";

    private static ApiParamsHolder sHolder;

    private String mAndroidId;
    private String mMac;
    private String mProvider;
    private String mProviderPhone;
    private String mContractNumber;
    private String mLanguageCode = "uk";
    private boolean mAuthorizationStatus;
    private boolean mLanguageChanged;

    public static synchronized ApiParamsHolder getHolder() {
        if (sHolder == null) {
            sHolder = new ApiParamsHolder();
        }
        return sHolder;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public void setAndroidId(String androidId) {
        mAndroidId = androidId;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public String getProviderPhone() {
        return mProviderPhone;
    }

    public void setProviderPhone(String providerPhone) {
        mProviderPhone = providerPhone;
    }

    public String getContractNumber() {
        return mContractNumber;
    }

    public void setContractNumber(String contractNumber) {
        mContractNumber = contractNumber;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    /**
     * Whether the program speaks Russian; the server's texts then come in their Russian form.
     */
    public static boolean isRuLanguage() {
        return "ru".equals(getHolder().getLanguageCode());
    }

    /**
     * Whether the program speaks Ukrainian.
     */
    public static boolean isUaLanguage() {
        return "uk".equals(getHolder().getLanguageCode());
    }

    public boolean getAuthorizationStatus() {
        return mAuthorizationStatus;
    }

    public void setAuthorizationStatus(boolean authorizationStatus) {
        mAuthorizationStatus = authorizationStatus;
    }

    public boolean isLanguageChanged() {
        return mLanguageChanged;
    }

    public void setLanguageChanged(boolean languageChanged) {
        mLanguageChanged = languageChanged;
    }

    /**
     * The device as the back end knows it: the solution's prefix and the device id.
     */
    public String getSerialNumber() {
        return AppFactory.getSolutionManager().getSerialNumber(mAndroidId);
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getManufacture() {
        return Build.MANUFACTURER;
    }

    public String getVer() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getBuildVersion() {
        return ApiParamsManager.getBuildNumber();
    }

    /**
     * The language the back end answers in.
     */
    public String getRequestLang() {
        return mLanguageCode;
    }
}
