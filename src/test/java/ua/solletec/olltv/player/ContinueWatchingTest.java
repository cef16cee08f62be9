package ua.solletec.olltv.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;

import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;

/** Continue watching: a film left at a position is offered to continue from there when watched again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class ContinueWatchingTest extends ServerTest {

    @Test
    public void filmWatchedToAPositionContinuesFromThere() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        // the device reads the film's length from its stream (90 minutes)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(server.getRootUrl() + "stream/2001.m3u8",
                new HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "5400000");

        ActivityController<VideoPlayerActivity> player = play(WatchTest.watch("2001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        leave(player);

        player = play(WatchTest.watch("2001"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(offer.getWindow().getDecorView()).contains(player.get().getString(R.string.unfinished_video)));
        offer.findViewById(R.id.left_button).performClick();
        TextView position = player.get().findViewById(R.id.current_time);
        assertTrue(position.getText().toString(), Host.settleUntil(() -> position.getText().toString().equals("0:20:00")));
        leave(player);
    }

    /** Backs out of the player; the system pauses, stops and destroys it in turns of its main loop. */
    private static void leave(ActivityController<VideoPlayerActivity> player) throws InterruptedException {
        player.get().onBackPressed();
        Host.settle();
        player.pause();
        Host.settle();
        player.stop();
        Host.settle();
        player.destroy();
        Host.settle();
    }

    /** Starts the player and hands it its surface, as a device does. */
    private static ActivityController<VideoPlayerActivity> play(Intent intent) throws InterruptedException {
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        Host.settle();
        WatchTest.giveSurface(player.get().getWindow().getDecorView());
        return player;
    }
}
