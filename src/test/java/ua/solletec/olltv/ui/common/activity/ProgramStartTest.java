package ua.solletec.olltv.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/**
 * The program's start on a phone: the launcher checks the session and opens the welcome screen,
 * whose "Later" leads to the TV screen without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Host.stopServer(server);
    }

    @Test
    public void launcherLeadsThroughWelcomeToTv() throws Exception {
        Activity launcher = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        Host.settle();
        Intent welcome = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(welcome);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        Activity welcomeScreen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        welcomeScreen.findViewById(R.id.welcome_later).performClick();
        Intent tv = shadowOf(welcomeScreen).getNextStartedActivity();
        assertEquals(TVActivityPhone.class.getName(), tv.getComponent().getClassName());
        Robolectric.buildActivity(TVActivityPhone.class, tv).setup();
        Host.settle();
    }
}
