package ua.solletec.olltv.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        Result result = check(context, prefs);

        assertNotNull(result.authorized);
        assertEquals("10000101", result.authorized.getAccount());
        assertEquals("10000101", prefs.getString(Authorizator.ACCOUNT, null));
        assertTrue(prefs.getBoolean(Authorizator.IS_AUTHORIZED, false));
        assertEquals("10000101", ApiParamsHolder.getHolder().getContractNumber());

        users.logout().execute();
        Result afterLogout = check(context, prefs);
        assertTrue(afterLogout.failed);
        assertFalse(prefs.getBoolean(Authorizator.IS_AUTHORIZED, true));
    }

    private static Result check(Context context, SharedPreferences prefs) throws InterruptedException {
        final Result result = new Result();
        Authorizator.getInstance(context).checkAndSaveAuthentication(prefs, new Authorizator.IAuthorizationCallback() {
            @Override
            public void onAuthorizationSuccess(AuthStatus authStatus) {
                result.authorized = authStatus;
            }

            @Override
            public void onAuthorizationFailure() {
                result.failed = true;
            }
        });
        Host.settleUntil(() -> result.authorized != null || result.failed);
        return result;
    }

    private static class Result {
        AuthStatus authorized;
        boolean failed;
    }
}
