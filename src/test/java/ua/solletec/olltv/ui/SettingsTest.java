/*
 * Drives the phone settings screen through Robolectric, with the app's own service interfaces
 * talking to a server. A test reaches a section by matching a row's title string in the settings
 * menu list. It answers the dialogs that follow by filling their fields and pressing OK, calling
 * Host.settle after each step. Server state is also set up and read directly through
 * ServiceGenerator services, for example locking a channel first and checking the PIN afterwards.
 * signOut, activate and findText are package-visible, so the tablet settings test reuses them.
 */
package ua.solletec.olltv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiService;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.AuthorizationActivity;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.activity.LicenseActivity;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/**
 * The phone settings: sign-in by activation code, language switch, parental control, sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    @Test
    public void signInFromSettingsByActivationCode() throws Exception {
        // The session is ended first, so the menu offers the sign-in row.
        signOut();
        Activity settings = openSettings();
        clickRow(settings, R.string.settings_login);
        // Sign-in starts the license screen for a result, so that screen's answer must be fed back
        // by hand below.
        Intent offer = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(LicenseActivity.class.getName(), offer.getComponent().getClassName());

        Activity license = Robolectric.buildActivity(LicenseActivity.class, offer).setup().get();
        // Advancing the main looper by one second of virtual time lets delayed work on the license
        // screen run before the accept button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        findText(license.getWindow().getDecorView(), settings.getString(R.string.accept)).performClick();
        assertTrue(license.isFinishing());
        // Robolectric does not pass results between activities on its own. receiveResult hands the
        // license screen's code and data back to the settings activity, which then shows the
        // activation popup.
        shadowOf(settings).receiveResult(offer, shadowOf(license).getResultCode(), shadowOf(license).getResultIntent());

        // On a phone, successful activation starts the TV screen.
        assertEquals(TVActivityPhone.class.getName(), activate(settings).getComponent().getClassName());
    }

    @Test
    public void languageSwitchStaysOnPhoneScreens() throws Exception {
        Activity settings = openSettings();
        // The API language starts as "uk". After the switch, both the reopened screen's locale and
        // the holder must say "ru".
        assertEquals("uk", ApiParamsHolder.getHolder().getLanguageCode());
        clickRow(settings, R.string.system);
        RecyclerView system = settings.findViewById(R.id.rvSystem);
        // The first system row opens the language choice; the settle gives its list fragment time
        // to appear.
        system.getChildAt(0).performClick();
        Host.settle(5);
        ListView languages = settings.findViewById(R.id.right_fragment_list);
        languages.performItemClick(languages.getChildAt(0), 0, 0);

        List<Intent> started = new ArrayList<>();
        // Drains every recorded start. Exactly two are expected, each either the TV screen or
        // settings, and the one flagged LANGUAGE_RELOAD is rebuilt to check the new locale.
        for (Intent i; (i = shadowOf(settings).getNextStartedActivity()) != null; ) started.add(i);
        assertEquals(2, started.size());
        Intent reopened = null;
        for (Intent i : started) {
            String name = i.getComponent().getClassName();
            assertTrue(name, name.equals(TVActivityPhone.class.getName()) || name.equals(SettingsActivity.class.getName()));
            if (i.getBooleanExtra("LANGUAGE_RELOAD", false)) reopened = i;
        }
        assertNotNull(reopened);
        Activity again = Robolectric.buildActivity(SettingsActivity.class, reopened).setup().get();
        assertEquals("ru", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals("ru", ApiParamsHolder.getHolder().getLanguageCode());
    }

    @Test
    public void parentalControlAsksPinUnlocksChannelAndChangesPin() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        ParentalService parental = ServiceGenerator.createService(ParentalService.class);
        // Channel 2 is locked on the server before settings open, so the parental channel list has
        // one channel to show.
        parental.lock("2").execute();
        Activity settings = openSettings();
        clickRow(settings, R.string.parental_settings_title);

        Dialog prompt = ShadowDialog.getLatestDialog();
        // A wrong PIN must raise the wrong-password toast and leave the prompt open; only the
        // right PIN closes it.
        enterPassword(prompt, "9999");
        assertTrue(Host.settleUntil(() -> settings.getString(R.string.parental_wrong_password).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(prompt.isShowing());
        enterPassword(prompt, "0000");
        assertTrue(Host.settleUntil(() -> !prompt.isShowing()));

        RecyclerView menu = settings.findViewById(R.id.rvParental);
        Host.settle(2);
        menu.getChildAt(0).performClick();
        // This wait is not asserted; the exact-list check on the next line fails anyway if the
        // channel never shows.
        Host.settleUntil(() -> Host.visibleTexts(settings.findViewById(R.id.settings_fragment_container)).contains("Sport Arena"));
        assertEquals(Collections.singletonList("Sport Arena"), Host.visibleTexts(settings.findViewById(R.id.rvTvChannels)));
        // Turning the switch asks for the PIN again. Afterwards the server must report no
        // protected channel in any block.
        settings.findViewById(R.id.parental_channel_switch).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        enterPassword(unlock, "0000");
        assertTrue(Host.settleUntil(() -> !unlock.isShowing()));
        assertTrue(lockedChannelIds().isEmpty());

        // Back returns to the parental menu, whose second row opens the PIN change.
        settings.onBackPressed();
        Host.settle(5);
        ((RecyclerView) settings.findViewById(R.id.rvParental)).getChildAt(1).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        enterPassword(change, "4321");
        assertTrue(Host.settleUntil(() -> !change.isShowing()));
        // The server itself is asked whether the new PIN is now accepted.
        assertTrue(parental.checkParentalPassword("4321").execute().body().isOk());
    }

    @Test
    public void pinChangeRefusedByServerKeepsDialogOpen() throws Exception {
        Host.signIn("petro@example.test", "petro-pass");
        ParentalService parental = ServiceGenerator.createService(ParentalService.class);
        Activity settings = openSettings();
        clickRow(settings, R.string.parental_settings_title);
        Dialog prompt = ShadowDialog.getLatestDialog();
        enterPassword(prompt, "1111");
        // The prompt closing on 1111 shows this account's PIN at that point.
        assertTrue(Host.settleUntil(() -> !prompt.isShowing()));

        // The PIN changes elsewhere while the section is open, so the old one sent is now wrong.
        assertTrue(parental.setNewParentalProtectPassword("1111", "2222").execute().body().isOk());
        Host.settle(2);
        ((RecyclerView) settings.findViewById(R.id.rvParental)).getChildAt(1).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        enterPassword(change, "4321");
        // The server refuses the change because the old PIN it is sent no longer matches. The
        // failure toast must appear, the dialog must stay open, and the server must keep the PIN
        // set on the side.
        assertTrue(Host.settleUntil(() -> settings.getString(R.string.password_change_failure).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(change.isShowing());
        assertTrue(parental.checkParentalPassword("2222").execute().body().isOk());
    }

    @Test
    public void signOutEndsSessionAndRestarts() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Activity settings = openSettings();
        clickRow(settings, R.string.settings_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any activity start, then checks that it is the authorization screen.
        assertTrue(Host.settleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null));
        assertEquals(AuthorizationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The server must report the session gone.
        assertFalse(ServiceGenerator.createService(UserService.class).checkAuthentication(0).execute().body().isAuthorized());
        // The default of true makes a missing key fail this check, so the flag must really be
        // stored as false.
        assertFalse(settings.getSharedPreferences(Host.PREFS, Context.MODE_PRIVATE).getBoolean(Authorizator.IS_AUTHORIZED, true));
    }

    /** Ends this device's session on the server, and has the program check it as it does at its start. */
    static void signOut() throws Exception {
        ServiceGenerator.createService(UserService.class).logout().execute();
        Host.checkSession();
        // The holder's status is asserted false, so callers go on from a signed-out program.
        assertFalse(ApiParamsHolder.getHolder().getAuthorizationStatus());
    }

    private static Activity openSettings() throws Exception {
        // The intent names the feature manager's settings class, while the activity built is the
        // phone SettingsActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppFactory.getFeatureManager().getSettingClass());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Host.settle(5);
        return settings;
    }

    private static void clickRow(Activity settings, int title) throws Exception {
        ListView menu = settings.findViewById(R.id.settings_menu_list);
        // Each row's adapter item is compared with the title string, and the first match is
        // clicked. Clicking getChildAt(i) needs the row to sit at child index i, which holds while
        // the menu is not scrolled.
        for (int i = 0; i < menu.getCount(); i++) {
            if (settings.getString(title).equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                Host.settle(5);
                return;
            }
        }
        // No matching row fails the test, with the wanted title in the message.
        throw new AssertionError("no row " + settings.getString(title));
    }

    /** In the shown activation popup, a wrong code shows its dialog, the right one signs the device in; gives what starts then. */
    static Intent activate(Activity settings) throws Exception {
        Dialog activation = ShadowDialog.getLatestDialog();
        // A wrong code must bring up a new dialog with the wrong-code text. That dialog is
        // dismissed so the same popup can take the right code.
        submitCode(activation, "999999");
        assertTrue(Host.settleUntil(() -> ShadowDialog.getLatestDialog() != activation));
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong activation code"));
        ShadowDialog.getLatestDialog().dismiss();

        submitCode(activation, "111111");
        assertTrue(Host.settleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null));
        assertTrue(ApiParamsHolder.getHolder().getAuthorizationStatus());
        // Takes the recorded start, consuming it, so later checks on this activity do not see it
        // again.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void submitCode(Dialog activation, String code) throws Exception {
        ((EditText) activation.findViewById(R.id.activation_code)).setText(code);
        activation.findViewById(R.id.ok_button).performClick();
        Host.settle(5);
    }

    /**
     * Fills the PIN field of a dialog and presses its OK button; the settle lets the server's
     * answer arrive before the caller checks.
     */
    private static void enterPassword(Dialog prompt, String password) throws Exception {
        ((EditText) prompt.findViewById(R.id.userpass)).setText(password);
        prompt.findViewById(R.id.ok_button).performClick();
        Host.settle(5);
    }

    /**
     * Reads the channels from the server's no-cache endpoint, block by block, and collects the ids
     * of protected channels; an empty list means nothing is locked.
     */
    private static List<String> lockedChannelIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (ItemsListEntity block : ServiceGenerator.createService(ApiService.class).getChannelsNoCache().execute().body()) {
            for (ChannelVideoItemEntity channel : block.getItems()) {
                if (channel.isUnderParentalProtect()) ids.add(channel.getId());
            }
        }
        return ids;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given one, ignoring
     * case, so "ACCEPT" on screen matches "Accept". It returns null when no view matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
