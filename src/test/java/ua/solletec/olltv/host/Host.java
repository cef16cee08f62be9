package ua.solletec.olltv.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.ui.common.activity.Authorizator;

/**
 * The tests' host: starts the server stand-in in-process with the program's base-URL setting
 * pointed at it, lets the server's answers reach the main thread, reads what a screen shows.
 */
public final class Host {

    public static final String PREFS = "UTK.TV.PREFS.FILE";

    private Host() {
    }

    /** Starts the server stand-in on a free port and points every base URL of the program at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, server.getRootUrl());
        return server;
    }

    public static void stopServer(StubServer server) {
        System.clearProperty(ServiceGenerator.SERVER_PROPERTY);
        server.stop();
    }

    /** Lets the answers of the server reach the main thread. */
    public static void settle() throws InterruptedException {
        settle(40);
    }

    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Settles until the condition holds, for at most ten seconds; answers whether it holds. */
    public static boolean settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        return condition.getAsBoolean();
    }

    /** Signs this device in with the account's e-mail and password, and stores the session as the program does. */
    public static AuthStatus signIn(String email, String password) throws Exception {
        if (!ServiceGenerator.createService(UserService.class).login(email, password).execute().isSuccessful()) {
            throw new AssertionError("login refused: " + email);
        }
        return checkSession();
    }

    /**
     * Has the program check this device's session with the server and store it, as it does at its
     * start: the status when the device is signed in, null when the check fails.
     */
    public static AuthStatus checkSession() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        final AuthStatus[] result = new AuthStatus[1];
        final boolean[] failed = new boolean[1];
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Authorizator.getInstance(context).checkAndSaveAuthentication(prefs, new Authorizator.IAuthorizationCallback() {
            @Override
            public void onAuthorizationSuccess(AuthStatus authStatus) {
                result[0] = authStatus;
            }

            @Override
            public void onAuthorizationFailure() {
                failed[0] = true;
            }
        });
        if (!settleUntil(() -> result[0] != null || failed[0])) {
            throw new AssertionError("the session check did not answer");
        }
        return result[0];
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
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
