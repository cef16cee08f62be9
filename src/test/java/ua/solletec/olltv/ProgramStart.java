package ua.solletec.olltv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import ua.solletec.olltv.host.Host;

/**
 * Starts the program as a device would, against the server stand-in: launches the manifest's
 * launcher activity, follows the activities it starts and prints each screen it lands on (its
 * activity and visible texts). Not part of the test run; README says how to start it. With
 * -Dqualifiers=sw720dp (or any Robolectric qualifiers) the screens are laid out for that device.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        StubServer server = Host.startServer();
        try {
            String qualifiers = System.getProperty("qualifiers");
            if (qualifiers != null && !qualifiers.isEmpty()) {
                RuntimeEnvironment.setQualifiers(qualifiers);
            }
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                Host.settle();
                System.out.println("SCREEN " + type.getName() + ": " + Host.visibleTexts(activity.getWindow().getDecorView()));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            Host.stopServer(server);
        }
    }
}
