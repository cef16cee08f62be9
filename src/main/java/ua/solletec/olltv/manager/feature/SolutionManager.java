/*
 * Implements the solution hooks for the current build. It returns fixed bootstrap and socket
 * endpoints for production, dev and stage, uses Ukrainian as the default language, and runs a
 * login flow that branches on device type. startLoginWizard is the shared entry point:
 * processServiceInfoEntityForLogin falls back to it on error, and startSettingsLogin calls it
 * directly. Requesting welcome screen fragments throws.
 */
package ua.solletec.olltv.manager.feature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.LicenseActivity;
import ua.solletec.olltv.ui.common.view.dialog.ActivationPopup;
import ua.solletec.olltv.ui.common.view.dialog.OfferDialog;
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/**
 * The inherited defaults stay in place, so getTariffsFragment returns null and
 * startLoginWizardForResult, onUpsellBunnerClicked and startHowToConnect do nothing.
 */
public class SolutionManager extends AbstractSolutionManager {


    /**
     * Log tag taken from the class's canonical name.
     */
    private static final String TAG = SolutionManager.class.getCanonicalName();

    @Override
    public String getSmartBootstrap() {
        return "http://partner.androidsmart.devices.provider.example/smartAPI/";
    }

    @Override
    public String getSmartDevBootstrap() {
        return "http://partner.androidsmart.devices.dev.provider.example/smartAPI/";
    }

    @Override
    public String getSmartStageBootstrap() {
        return "http://partner.androidsmart.devices.stage.provider.example/smartAPI/";
    }

    @Override
    public String getTabletBootstrap() {
        return "http://partner.androidtab.devices.provider.example/smartAPI/";
    }

    @Override
    public String getTabletDevBootstrap() {
        return "http://partner.androidtab.devices.dev.provider.example/smartAPI/";
    }

    @Override
    public String getTabletStageBootstrap() {
        return "http://partner.androidtab.devices.stage.provider.example/smartAPI/";
    }

    @Override
    public boolean isSamsungPromo() {
        return false;
    }
    
    @Override
    public int getProfileSettingsPosition(int position) {
        // Maps 0 to 3 onto themselves through the interface constants; for example 2 gives
        // PASSWORD_POSITION, which is 2. Any other input, negative or 4 and above, gives -1.
        int valueToReturn;
        switch (position) {
            case 0:
                valueToReturn = ABONENT_POSITION;
                break;
            case 1:
                valueToReturn = DEVICES_POSITION;
                break;
            case 2:
                valueToReturn = PASSWORD_POSITION;
                break;
            case 3:
                valueToReturn = PROMO_POSITION;
                break;
            default:
                valueToReturn = -1;
        }
        return valueToReturn;
    }


    @Override
    public String getMainScreenSecondListID() {
        return "new";
    }

    @Override
    public String getFreeID() {
        return "free";
    }

    @Override
    public String getApiSoketProdEndpoint() {
        return "http://pn.provider.example/";
    }

    @Override
    public void startLoginWizard(FragmentActivity context) {
        // Tablets, as reported by the isTablet resource, get an offer popup. Phones open
        // LicenseActivity for a result with request code 0, so the result comes back to the
        // caller's onActivityResult.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            OfferDialog.createPopup(context, "").show();
        } else {
            Intent intent = new Intent(context, LicenseActivity.class);
            context.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void startLoginWizardWithoutChecks(FragmentActivity context) {
        // Skips the tablet check and the license screen and opens the activation popup directly.
        ActivationPopup activationPopup = new ActivationPopup(context);
        activationPopup.createActivationPopup().show();
    }

    @Override
    public short getDefaultLanguage() {
        return AppFactory.UA;
    }

    @Override
    public void processServiceInfoEntityForLogin(FragmentActivity activity, ServiceInfoEntity serviceInfoEntity, String phone) {
        // A non-null error restarts the login wizard; otherwise the server message is shown as a
        // short toast and the phone is logged at debug level.
        if(serviceInfoEntity.getError() != null) {
            startLoginWizard(activity);
        } else {
            Toast.makeText(activity, serviceInfoEntity.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d(TAG, "success: " + phone);
        }
    }

    @Override
    public void startSettingsLogin(Bitmap avatar, SettingsActivity context, Fragment container, FragmentTransaction transaction) {
        // The avatar, container and transaction are not used; settings login opens the same wizard
        // as other entry points.
        startLoginWizard(context);
    }

    @Override
    public String getSerialNumber(String phone) {
        // Prefixes the input with "utk:", so "123" becomes "utk:123"; string concatenation turns a
        // null input into "utk:null".
        return "utk:" + phone;
    }

    @Override
    public List<? extends Fragment> getWelcomeScreenFragments() {
        // Throws on every call, so this flavor must not request welcome fragments.
        throw new UnsupportedOperationException("Operation is unsupported for current flavor: " + AppFactory.flavor);
    }
}
