package ua.solletec.olltv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import ua.solletec.olltv.datalayer.ServiceGenerator;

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
        StubServer server = new StubServer(0);
        server.start();
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, server.getRootUrl());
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
                settle();
                System.out.println("SCREEN " + type.getName() + ": " + visibleTexts(activity.getWindow().getDecorView()));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            System.clearProperty(ServiceGenerator.SERVER_PROPERTY);
            server.stop();
        }
    }

    /**
     * Lets the answers of the server reach the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
