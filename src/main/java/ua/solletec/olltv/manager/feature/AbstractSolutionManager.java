/*
 * Gives five ISolutionManager methods empty or null defaults, so a subclass only writes the hooks
 * its flavor needs and overrides any of these when it needs real behavior.
 */
package ua.solletec.olltv.manager.feature;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import ua.solletec.olltv.entities.SubscriptionEntity;

public abstract class AbstractSolutionManager implements ISolutionManager {
	@Override
	public void startLoginWizardWithoutChecks(FragmentActivity context) {

	}

	@Override
	public Fragment getTariffsFragment() {
		// Null here means no tariffs fragment, so callers of the default must handle a null
		// result.
		return null;
	}

	@Override
	public void onUpsellBunnerClicked(Context context, SubscriptionEntity subscription) {

	}

	@Override
	public void startLoginWizardForResult(Activity context) {
		
	}

	@Override
	public void startHowToConnect(AppCompatActivity context, ListView list) {

	}
}
