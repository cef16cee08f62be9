/*
 * Drives the tablet settings activity through Robolectric, with every test under a large-landscape
 * qualifier. Categories are picked by their position in the category list, and the dialog each one
 * opens is answered through its own button. Activation reuses the phone test's signOut and
 * activate helpers. Both activation and sign-out must end by starting the tablet main activity.
 */
package ua.solletec.olltv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/**
 * The tablet settings: the profile, activation by code, sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class TabletSettingsTest extends ServerTest {

    @Test
    public void profileShowsAccountAndSubscriptions() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Activity settings = openSettings();
        ListView profile = settings.findViewById(R.id.settings_menu_list);
        // The first menu row opens the profile. Seeing the account number 10000101 on the right
        // shows that the profile has loaded.
        profile.performItemClick(profile.getChildAt(0), 0, 0);
        assertTrue(Host.settleUntil(() -> Host.visibleTexts(settings.findViewById(R.id.right_fragment)).contains("10000101")));
        ListView subscriptions = settings.findViewById(R.id.tariffs_list);
        // The account must have exactly one subscription, and its tariff row must read "Base".
        assertEquals(1, subscriptions.getCount());
        assertEquals("Base", ((TextView) subscriptions.getAdapter().getView(0, null, subscriptions).findViewById(R.id.tariff)).getText().toString());
    }

    @Test
    public void activationCodeSignsIn() throws Exception {
        SettingsTest.signOut();
        Activity settings = openSettings();
        // Position 2 opens the activation offer as a dialog here, whereas the phone starts a
        // license activity.
        chooseCategory(settings, 2);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.offer_accept).performClick();
        Host.settle(5);

        assertEquals(MainActivity.class.getName(), SettingsTest.activate(settings).getComponent().getClassName());
    }

    @Test
    public void signOutEndsSessionAndRestarts() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Activity settings = openSettings();
        // Position 4 is sign-out, confirmed through the dialog's OK button.
        chooseCategory(settings, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        assertTrue(Host.settleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null));
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // CLEAR_TASK must be set on the restart, so the screens behind it are removed from the
        // task.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(ServiceGenerator.createService(UserService.class).checkAuthentication(0).execute().body().isAuthorized());
    }

    private static Activity openSettings() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        Host.settle();
        return settings;
    }

    /**
     * Clicks a category by position; getChildAt needs that row laid out at the same child index,
     * which holds while the list is not scrolled.
     */
    private static void chooseCategory(Activity settings, int position) throws Exception {
        ListView categories = settings.findViewById(R.id.settings_categories);
        categories.performItemClick(categories.getChildAt(position), position, position);
        Host.settle(5);
    }
}
