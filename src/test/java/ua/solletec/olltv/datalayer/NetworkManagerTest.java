/*
 * Calls NetworkManager against the server started by ServerTest and records each callback in a
 * Recorder. Two bus subscribers keep the last ErrorInResponse and RequestFailed posted during the
 * test. The first test checks that a known channel's schedule arrives with programs and no HTTP
 * error, and that an unknown id yields a failure callback plus a 404 event. The second builds a
 * manager whose service has an unreachable address and checks that the failure event names the
 * locked-channels request.
 */
package ua.solletec.olltv.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ua.solletec.olltv.datalayer.error.Error;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.event.ErrorInResponse;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.player.bus.BusWrapper;

/**
 * The requests that screens make through the application's NetworkManager, and the error events
 * that a failed one posts for the application to tell the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest extends ServerTest {

    /**
     * Last events seen on the shared bus; JUnit makes a new test object per test method, so null
     * means nothing was posted during this test.
     */
    private ErrorInResponse httpError;
    private RequestFailed failure;

    @Before
    public void listen() {
        BusWrapper.INSTANCE.register(this);
    }

    @After
    public void stopListening() {
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onHttpError(ErrorInResponse event) {
        httpError = event;
    }

    @Subscribe
    public void onFailure(RequestFailed event) {
        failure = event;
    }

    @Test
    public void channelScheduleLoadsAndUnknownChannelPostsHttpError() throws Exception {
        NetworkManager manager = NetworkManager.getFromContext(RuntimeEnvironment.getApplication());

        Recorder<ChannelWithProgramEntity> found = new Recorder<>();
        // Asks for channel 1 with seven days of programs; the server knows this channel, so only
        // the success path runs and no HTTP error may be posted.
        manager.getChannelWithProgram(ApiUtils.getBuilder().addItemId("1").addAfterDays("7"), found);
        found.await();
        assertEquals("1", found.data.getId());
        assertFalse(found.data.getProgramEntities().isEmpty());
        assertNull(httpError);

        Recorder<ChannelWithProgramEntity> unknown = new Recorder<>();
        manager.getChannelWithProgram(ApiUtils.getBuilder().addItemId("999").addAfterDays("7"), unknown);
        unknown.await();
        assertNotNull(unknown.error);
        assertEquals(404, httpError.getCode());
    }

    @Test
    public void unreachableServerPostsTheFailedRequest() throws Exception {
        // The service takes its base URL when created, so the manager is built while the property
        // names port 1 on localhost, and the property is restored at once for the rest of the
        // class.
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, "http://127.0.0.1:1");
        NetworkManager manager = new NetworkManager(ServiceGenerator.createService(ApiService.class));
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, server.getRootUrl());

        Recorder<List<ChannelVideoItemEntity>> locked = new Recorder<>();
        manager.getLockedChannels(ApiUtils.getBuilder().addOnlyNextThree("0"), locked);
        locked.await();
        assertNotNull(locked.error);
        assertEquals(Error.REQUEST_LOCKED_CHANNELS, failure.getRequestCode());
    }

    /**
     * Holds one callback's outcome; done lets await stop as soon as either success or failure has
     * arrived.
     */
    private static class Recorder<T> implements NetworkManager.ApiServiceCallback<T> {
        T data;
        Throwable error;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(Throwable t) {
            error = t;
            done = true;
        }

        /**
         * Pumps the main looper every 50 ms for at most 200 rounds, ten seconds, since callbacks
         * reach the main thread; on timeout it returns quietly and the assertions that follow
         * fail.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 200 && !done; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
