/*
 * Drives the radio screen through Robolectric and checks the playback service that the screen asks
 * for. Each run builds the activity and waits until the station list holds three rows. It then
 * takes the service intent the activity recorded and builds RadioBackgroundService from it by
 * hand, because Robolectric records started services instead of running them. Row clicks follow,
 * and the checks read that service instance's playing flag, its current URI and the posted
 * notifications. The shared flow runs once with the phone activity and once with the tablet
 * activity.
 */
package ua.solletec.olltv.radioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;

/**
 * Radio on a phone and on a tablet: the stations load, a chosen station plays its stream in
 * RadioBackgroundService, another station takes its place, and the mini player pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest extends ServerTest {

    @Test
    public void stationsPlaySwitchAndPauseOnPhone() throws Exception {
        playSwitchAndPause(RadioActivityPhone.class);
    }

    /**
     * The sw720dp-land qualifier makes resources resolve as for a large screen in landscape, where
     * the tablet activity is used.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void stationsPlaySwitchAndPauseOnTablet() throws Exception {
        playSwitchAndPause(RadioActivity.class);
    }

    @Test
    public void playingStationNotificationCarriesTheExpandedLayout() throws Exception {
        // Each data source reports zero duration and zero preparation delay, so the shadow player
        // can prepare any stream URL with no media behind it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        Activity radio = Robolectric.buildActivity(RadioActivityPhone.class, new Intent(RuntimeEnvironment.getApplication(), RadioActivityPhone.class)).setup().get();
        assertTrue(Host.settleUntil(() -> {
            ListView list = radio.findViewById(R.id.radio_list);
            return list != null && list.getAdapter().getCount() == 3;
        }));
        // The recorded start intent is replayed into a real service instance, so the click below
        // has a service whose state can be read.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        RadioBackgroundService service = Robolectric.buildService(RadioBackgroundService.class, start).create().startCommand(0, 1).get();

        click(radio.findViewById(R.id.radio_list), 0);
        assertTrue(Host.settleUntil(service::isPlaying));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted once playback starts, and its expanded view must
        // use the big radio layout.
        assertEquals(1, shown.size());
        assertNotNull(shown.get(0).bigContentView);
        assertEquals(R.layout.radio_notification_big, shown.get(0).bigContentView.getLayoutId());
    }

    /**
     * Plays the first station, switches to the second, then pauses from the mini player. After
     * each step it checks both the playing flag and which stream is loaded.
     */
    private static void playSwitchAndPause(Class<? extends Activity> screen) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        Activity radio = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // The null check covers the list not being inflated yet; the wait only ends once the
        // adapter holds three rows.
        assertTrue(Host.settleUntil(() -> {
            ListView list = radio.findViewById(R.id.radio_list);
            return list != null && list.getAdapter().getCount() == 3;
        }));
        ListView stations = radio.findViewById(R.id.radio_list);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The activity must have asked for the background service by now; without this intent
        // there is no service to check.
        assertNotNull(start);
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        RadioBackgroundService service = Robolectric.buildService(RadioBackgroundService.class, start).create().startCommand(0, 1).get();

        click(stations, 0);
        // String.valueOf turns a null URI into "null", so the comparison just fails until a stream
        // is set instead of throwing.
        assertTrue(Host.settleUntil(() -> service.isPlaying() && stream("3001").equals(String.valueOf(service.getUri()))));

        click(stations, 1);
        assertTrue(Host.settleUntil(() -> service.isPlaying() && stream("3002").equals(String.valueOf(service.getUri()))));

        radio.findViewById(R.id.mini_player_button).performClick();
        // Pausing must keep the second station's URI loaded, which the next line checks after
        // playback stops.
        assertTrue(Host.settleUntil(() -> !service.isPlaying()));
        assertEquals(stream("3002"), String.valueOf(service.getUri()));
    }

    /**
     * For station "3001" this gives the server root URL followed by stream/3001.m3u8.
     */
    private static String stream(String station) {
        return server.getRootUrl() + "stream/" + station + ".m3u8";
    }

    /**
     * Clicks a row as the list's own handler would: the adapter builds the row view with no
     * recycled view, and the position also serves as the row id. The settle afterwards lets the
     * click's follow-up work run before the caller checks.
     */
    private static void click(ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle();
    }
}
