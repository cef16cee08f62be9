/*
 * Tests the phone TV screen with Robolectric against the test server's four channels. openTv
 * builds the screen and waits for the channel list, titles reads channel titles straight from the
 * adapter's ChannelVideoItemEntity items, and click presses a list row by position and settles.
 * The schedule test clicks a channel and waits for its schedule list, and the genre test runs
 * GenreSelectionActivity as a child started for result and hands its result back to the TV screen.
 */
package ua.solletec.olltv.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.phone.activity.GenreSelectionActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/**
 * The phone TV screen: the channels tab with each channel's current programme, a channel's
 * schedule, and the genres choice narrowing the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TvScreenTest extends ServerTest {

    @Test
    public void channelsTabListsChannelsWithProgrammeAndOpensSchedule() throws Exception {
        TVActivityPhone tv = openTv();
        ListView channels = tv.findViewById(R.id.channels_list);
        // The server is expected to offer exactly four channels, counted through the adapter
        // rather than the laid-out rows.
        assertEquals(4, channels.getAdapter().getCount());
        // Builds the first row's view from the adapter and requires its current-programme text to
        // be non-empty.
        TextView programme = channels.getAdapter().getView(0, null, channels).findViewById(R.id.channel_program);
        assertFalse(programme.getText().toString().isEmpty());

        // A title missing from the list gives index -1, which fails at click's assert.
        click(channels, titles(channels).indexOf("Sport Arena"));
        assertTrue(Host.settleUntil(() -> {
            ListView schedule = tv.findViewById(R.id.channel_content_schedule);
            return schedule != null && schedule.getAdapter() != null && schedule.getAdapter().getCount() > 0;
        }));
        // Reads texts from the root view of the schedule list, so the channel name shown beside
        // the schedule counts too.
        List<String> shown = Host.visibleTexts(tv.findViewById(R.id.channel_content_schedule).getRootView());
        assertTrue(shown.toString(), shown.contains("Sport Arena"));
        // endsWith lets a schedule row carry text before the programme name.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("Football Live")));
    }

    @Test
    public void sportGenreNarrowsTheList() throws Exception {
        TVActivityPhone tv = openTv();
        tv.findViewById(R.id.video_library_genres_top).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tv).getNextStartedActivityForResult();
        assertEquals(GenreSelectionActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity genres = Robolectric.buildActivity(GenreSelectionActivity.class, request.intent).setup().get();
        ListView menu = genres.findViewById(android.R.id.list);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            entries.add(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.text)).getText().toString());
        }
        click(menu, entries.indexOf("Sport"));
        assertTrue(genres.isFinishing());

        // Passes the genres screen's result code and intent back to the TV screen, as the system
        // would when the genres screen finishes.
        shadowOf(tv).receiveResult(request.intent, shadowOf(genres).getResultCode(), shadowOf(genres).getResultIntent());
        // After the Sport genre, the list must hold exactly one channel, Sport Arena; it is
        // compared as a whole list, so extra entries fail the check.
        assertTrue(Host.settleUntil(() -> titles(tv.findViewById(R.id.channels_list)).equals(java.util.Collections.singletonList("Sport Arena"))));
    }

    private static TVActivityPhone openTv() throws InterruptedException {
        TVActivityPhone tv = Robolectric.buildActivity(TVActivityPhone.class,
                new Intent(RuntimeEnvironment.getApplication(), TVActivityPhone.class)).setup().get();
        // Waits until the channel list exists and its adapter has rows, and fails the test if that
        // never happens.
        assertTrue(Host.settleUntil(() -> {
            ListView list = tv.findViewById(R.id.channels_list);
            return list != null && list.getAdapter().getCount() > 0;
        }));
        return tv;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Casts each adapter item to ChannelVideoItemEntity, so both the full channel list and
            // a filtered one must use that item type.
            titles.add(((ChannelVideoItemEntity) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static void click(ListView list, int position) throws InterruptedException {
        // Guards the indexOf result: a missing title gives -1 and fails here instead of inside
        // performItemClick.
        assertTrue(position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle();
    }
}
