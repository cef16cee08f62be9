/*
 * Declares the flavor-specific solution hooks. These are API bootstrap URLs for smart and tablet
 * clients in production, dev and stage, the default language and list IDs, serial number building,
 * and the login, upsell and welcome flows, which take an Activity, Fragment or list to act on.
 * AbstractSolutionManager gives empty defaults for some of them.
 */
package ua.solletec.olltv.manager.feature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.List;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

public interface ISolutionManager {

	/**
	 * Profile settings indices 0 to 3 that getProfileSettingsPosition maps its input to.
	 */
	int ABONENT_POSITION = 0;
	int DEVICES_POSITION = 1;
	int PASSWORD_POSITION = 2;
	int PROMO_POSITION = 3;

	String getSmartBootstrap();

	String getTabletBootstrap();

	boolean isSamsungPromo();

	int getProfileSettingsPosition(int position);
	
	/**
	 * SolutionManager returns AppFactory.UA here.
	 */
	short getDefaultLanguage();
	
	String getMainScreenSecondListID();
	
	String getFreeID();
	
	String getApiSoketProdEndpoint();
	
	/**
	 * The parameter is named deviceId, but SolutionManager treats it as a phone number and
	 * prefixes it.
	 */
	String getSerialNumber(String deviceId);
	
	Fragment getTariffsFragment();

	void startLoginWizard(FragmentActivity context);

	void startLoginWizardForResult(Activity context);

	void startLoginWizardWithoutChecks(FragmentActivity context);

	void processServiceInfoEntityForLogin(FragmentActivity activity, ServiceInfoEntity serviceInfoEntity, String phone);

	void startSettingsLogin(Bitmap avatar, SettingsActivity context, Fragment container, FragmentTransaction transaction);

	void onUpsellBunnerClicked(Context context, SubscriptionEntity subscription);

	List<? extends Fragment> getWelcomeScreenFragments();

	void startHowToConnect(AppCompatActivity context, ListView list);

	String getSmartDevBootstrap();

	String getSmartStageBootstrap();

	String getTabletDevBootstrap();

	String getTabletStageBootstrap();

}
