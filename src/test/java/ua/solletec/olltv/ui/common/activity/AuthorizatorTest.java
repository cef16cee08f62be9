/*
 * Checks what Authorizator records from the session the server reports, using the app's own
 * UserService to log in and out. The first test binds the device by login and runs the session
 * check. It then reads the account back from the returned status, the shared preferences and
 * ApiParamsHolder, and repeats the check after logout. The other tests check that login is a POST
 * whose URL does not carry the password, and that a profile request after logout reaches the
 * failure callback.
 */
package ua.solletec.olltv.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;

/**
 * The session check against the server stand-in: the program's Authorizator stores what the
 * server says about this device.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizatorTest extends ServerTest {

    @Test
    public void boundDeviceGetsTheAccountOfItsLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserService users = ServiceGenerator.createService(UserService.class);
        assertTrue(users.login("anna@example.test", "anna-pass").execute().isSuccessful());

        SharedPreferences prefs = context.getSharedPreferences(Host.PREFS, Context.MODE_PRIVATE);
        // The preferences are read after this check, which is what writes the account and the
        // authorized flag.
        AuthStatus authorized = Host.checkSession();

        assertNotNull(authorized);
        assertEquals("10000101", authorized.getAccount());
        assertEquals("10000101", prefs.getString(Authorizator.ACCOUNT, null));
        assertTrue(prefs.getBoolean(Authorizator.IS_AUTHORIZED, false));
        assertEquals("10000101", ApiParamsHolder.getHolder().getContractNumber());

        users.logout().execute();
        // After logout the check returns null. The stored flag must then read false even against a
        // default of true.
        assertNull(Host.checkSession());
        assertFalse(prefs.getBoolean(Authorizator.IS_AUTHORIZED, true));
    }

    @Test
    public void loginKeepsThePasswordOutOfTheUrl() {
        // Retrofit's request() builds the HTTP request without sending it, so only its method and
        // URL are inspected.
        okhttp3.Request login = ServiceGenerator.createService(UserService.class)
                .login("anna@example.test", "anna-pass").request();

        assertEquals("POST", login.method());
        assertFalse(login.url().toString().contains("anna-pass"));
    }

    @Test
    public void refusedProfileRequestReportsAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthStatus authorized = Host.signIn("anna@example.test", "anna-pass");
        // Logging out after taking the status makes the server refuse the profile request that
        // follows.
        ServiceGenerator.createService(UserService.class).logout().execute();

        // A one-element array lets the anonymous callback set a flag that the test then polls.
        final boolean[] failed = {false};
        Authorizator.getInstance(context).loadPhoneAsContractNumber(
                context.getSharedPreferences(Host.PREFS, Context.MODE_PRIVATE), authorized,
                new Authorizator.IAuthorizationCallback() {
                    @Override
                    public void onAuthorizationSuccess(AuthStatus authStatus) {
                    }

                    @Override
                    public void onAuthorizationFailure() {
                        failed[0] = true;
                    }
                });

        // Fails unless the failure callback runs; the success callback does nothing, so reaching
        // it leaves the flag false.
        assertTrue(Host.settleUntil(() -> failed[0]));
    }
}
