/*
 * Parses server JSON with Gson into AuthStatus and MediaEntity and checks the flags the program
 * derives from them. For a session these are whether it is authorized, carries feedback and
 * carries push data; for an item, whether it counts as free or locked. The last test runs
 * SubscriptionManager on a paid premium item inside a plain activity and expects a refusal with a
 * shown dialog.
 */
package ua.solletec.olltv.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.manager.subscription.SubscriptionManager;

/**
 * The rules that the session check and the content gate read from the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {

    private final Gson gson = new Gson();

    @Test
    public void authAnswerOfABoundAccountIsAuthorizedAndCarriesPushAuth() {
        // A non-empty account makes the answer authorized; pusher_data comes back as its raw JSON
        // text, and a device_state holding a feedback_type makes hasFeedback true.
        AuthStatus status = gson.fromJson("{\"account\":\"1001\",\"userId\":\"17\",\"provider\":\"Net\","
                + "\"provider_phone\":\"555\",\"trial_duration\":86400,"
                + "\"device_state\":{\"feedback_type\":\"rate\"},\"pusher_data\":{\"key\":\"k1\"}}", AuthStatus.class);

        assertTrue(status.isAuthorized());
        assertEquals("17", status.getUserId());
        assertEquals(86400, status.getTrialDuration());
        assertTrue(status.hasFeedback());
        assertEquals("{\"key\":\"k1\"}", status.getPusherData());
    }

    @Test
    public void authAnswerWithEmptyAccountIsNotAuthorized() {
        // An empty account string alone makes the answer unauthorized even with a userId; absent
        // device_state and pusher_data give no feedback and a null pusher string.
        AuthStatus status = gson.fromJson("{\"account\":\"\",\"userId\":\"0\"}", AuthStatus.class);

        assertFalse(status.isAuthorized());
        assertFalse(status.hasFeedback());
        assertNull(status.getPusherData());
    }

    @Test
    public void itemIsOpenWhenFreeOrPurchasedAndLockedOtherwise() {
        // isFree holds when either is_free or is_purchased is 1, as the bought item shows, while
        // parental protection locks an item even when it is free.
        MediaEntity free = gson.fromJson("{\"id\":\"1\",\"is_free\":1}", MediaEntity.class);
        MediaEntity bought = gson.fromJson("{\"id\":\"2\",\"is_purchased\":1}", MediaEntity.class);
        MediaEntity paid = gson.fromJson("{\"id\":\"3\",\"is_free\":0,\"is_purchased\":0}", MediaEntity.class);
        MediaEntity parental = gson.fromJson("{\"id\":\"4\",\"is_free\":1,\"under_parental_protect\":1}", MediaEntity.class);

        assertTrue(free.isFree());
        assertTrue(bought.isFree());
        assertFalse(paid.isFree());
        assertTrue(paid.isLocked());
        assertTrue(parental.isLocked());
        assertFalse(free.isLocked());
    }

    @Test
    public void paidPremiumItemWithoutItsSubscriptionIsLockedWithAnUpsell() {
        MediaEntity premium = gson.fromJson("{\"id\":\"5\",\"is_free\":0,\"is_premium\":1}", MediaEntity.class);
        // A bare Activity is enough to host the upsell dialog the check shows when it refuses the
        // item.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(new SubscriptionManager().passSubscriptionCheck(activity, premium));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
