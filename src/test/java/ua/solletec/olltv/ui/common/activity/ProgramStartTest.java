/*
 * Drives the app's start-up across activities with Robolectric: each test launches
 * AuthorizationActivity, reads which activity it asked to start, and builds that one from the
 * captured intent, chaining in the same way through the welcome, start and TV or main screens. The
 * helper startedBy pops the next started intent and checks its target class, and launch builds an
 * activity from an intent or a class and then settles. Every test begins signed out because the
 * @Before step logs the session out on the server, and tests that need a signed-in user call
 * Host.signIn first.
 */
package ua.solletec.olltv.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;

/**
 * The program's start: the launcher checks the session; signed out it opens the welcome screen
 * (sign in, or "Later" to the TV screen), signed in it opens the main screen of the device type.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest extends ServerTest {

    @Before
    public void signOut() throws Exception {
        // Runs the logout call synchronously with execute, so the server session is closed before
        // any activity is built.
        ServiceGenerator.createService(UserService.class).logout().execute();
    }

    @Test
    public void launcherLeadsThroughWelcomeToTv() throws Exception {
        // Read inside out: the launcher is built with no intent, it must start WelcomeActivity,
        // and that intent is then launched as the welcome screen.
        Activity welcomeScreen = launch(startedBy(launch(AuthorizationActivity.class, null), WelcomeActivity.class));
        welcomeScreen.findViewById(R.id.welcome_later).performClick();
        Intent tv = startedBy(welcomeScreen, TVActivityPhone.class);
        // Only checks that the TV screen can be built and settled from the welcome screen's
        // intent; no content is asserted.
        Robolectric.buildActivity(TVActivityPhone.class, tv).setup();
        Host.settle();
    }

    @Test
    public void signInFromWelcomeRefusesAWrongPasswordThenOpensTv() throws Exception {
        Activity welcomeScreen = launch(startedBy(launch(AuthorizationActivity.class, null), WelcomeActivity.class));
        welcomeScreen.findViewById(R.id.welcome_sign_in).performClick();
        Host.settle(4);
        enter(welcomeScreen, "anna@example.test", "wrong");
        assertTrue(welcomeScreen.findViewById(R.id.login_error_message).isShown());
        // getNextStartedActivity removes the intent it returns, so null here means the refused
        // sign-in started no activity.
        assertNull(shadowOf(welcomeScreen).getNextStartedActivity());

        enter(welcomeScreen, "anna@example.test", "anna-pass");
        Intent start = startedBy(welcomeScreen, StartActivity.class);
        // After the accepted sign-in, the ACCOUNT value stored in the Host.PREFS preferences must
        // be "10000101"; the null default makes a missing key fail the comparison.
        assertEquals("10000101", welcomeScreen.getSharedPreferences(Host.PREFS, Context.MODE_PRIVATE)
                .getString(Authorizator.ACCOUNT, null));
        // The StartActivity intent from the welcome screen, once launched, must start
        // TVActivityPhone, since this test runs in the default phone-sized configuration.
        startedBy(launch(StartActivity.class, start), TVActivityPhone.class);
    }

    @Test
    public void signedInPhoneStartsOnTvWithTheServersChannels() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Intent start = startedBy(launch(AuthorizationActivity.class, null), StartActivity.class);
        Activity tv = launch(startedBy(launch(StartActivity.class, start), TVActivityPhone.class));
        List<String> texts = Host.visibleTexts(tv.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("First Channel") && texts.contains("Sport Arena"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void signedInTabletStartsOnTheMainScreen() throws Exception {
        // Gives every media source ShadowMediaPlayer info with a 600,000 ms duration and no
        // preparation delay, so whatever the main screen plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Host.signIn("anna@example.test", "anna-pass");
        Intent start = startedBy(launch(AuthorizationActivity.class, null), StartActivity.class);
        // With the sw720dp-land qualifier, StartActivity must route to the tablet MainActivity
        // instead of TVActivityPhone.
        Activity main = launch(startedBy(launch(StartActivity.class, start), MainActivity.class));
        List<String> texts = Host.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("First Channel") && texts.contains("The Quiet Harbour"));
    }

    /**
     * Fills the login form on whichever activity shows it, presses the login button, and settles
     * so the server's reply is handled before the caller asserts.
     */
    private static void enter(Activity activity, String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.login_name_field)).setText(email);
        ((EditText) activity.findViewById(R.id.login_pass_field)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        Host.settle();
    }

    /**
     * Pops the activity's next started intent, failing with the activity's name if there is none,
     * and checks its component class against expected; returning the intent lets callers launch
     * it.
     */
    private static Intent startedBy(Activity activity, Class<? extends Activity> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + activity, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Resolves the intent's component class name with Class.forName, so a captured intent can be
     * launched without the caller naming its class.
     */
    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible; settling
     * before returning means callers see the screen after its start-up work.
     */
    private static Activity launch(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }
}
