/*
 * Plays channels and films through the steps a user takes: sign in, open a screen, tap, then start
 * the player intent that screen produced. watch opens a tablet video card and taps Watch to get
 * the player intent. play builds the player from that intent, hands it a surface through
 * giveSurface, and calls assertPlays. assertPlays waits for the play-pause control to become
 * activated and checks that the server served the expected stream file. Further tests cover the
 * parental password gate, a recreated player keeping one fragment, and detail loads for ids the
 * server lacks. ContinueWatchingTest reuses watch and giveSurface.
 */
package ua.solletec.olltv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;

/**
 * Watch: a channel or a film goes from its screen to the player, which plays the server's stream;
 * a locked film first asks for the parental password.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest extends ServerTest {

    @Test
    public void channelsPlayFromTheTvScreen() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Activity tv = Robolectric.buildActivity(TVActivityPhone.class).setup().get();
        Host.settle();
        // Taps the first two channel rows; row n is expected to play stream n+1, so row 0 plays
        // 1.m3u8 and row 1 plays 2.m3u8.
        for (int position = 0; position < 2; position++) {
            ListView channels = tv.findViewById(R.id.channels_list);
            // getChildAt needs the list to have laid out its first rows, which the settle after
            // building the screen allows.
            channels.performItemClick(channels.getChildAt(position), position, position);
            Host.settle();
            tv.findViewById(R.id.channel_content_play).performClick();
            Host.settle();
            String stream = (position + 1) + ".m3u8";
            // Each player is taken through pause, stop and destroy before the TV screen goes back
            // and the next row is tapped.
            play(server, shadowOf(tv).getNextStartedActivity(), stream).pause().stop().destroy();
            tv.onBackPressed();
            Host.settle();
        }
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void filmsPlayFromTheirCard() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        // The tablet layout comes from the method's qualifiers; each film id is expected to play
        // the stream file named after it.
        for (String id : new String[]{"2001", "2003"}) {
            play(server, watch(id), id + ".m3u8").pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void lockedFilmAsksTheParentalPasswordThenPlays() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Activity library = Robolectric.buildActivity(VideoLibraryActivityTablet.class).setup().get();
        Host.settle();
        GridView grid = library.findViewById(R.id.video_library_grid);
        int position = 0;
        // Searches the adapter for film 2006 rather than using a fixed position; the loop has no
        // bound, so the id must be present in the grid.
        while (!"2006".equals(((ChannelVideoItemEntity) grid.getAdapter().getItem(position)).getId())) {
            position++;
        }
        // Passes a null view with the found position; for this locked film the tap shows the PIN
        // dialog instead of opening the card.
        grid.performItemClick(null, position, position);
        Host.settle();
        Dialog pin = ShadowDialog.getLatestDialog();
        // A wrong PIN shows the wrong-password toast and starts nothing; the right one closes the
        // dialog and starts the card, which watch then opens.
        enterPin(pin, "9999");
        assertEquals(library.getString(R.string.parental_wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(library).getNextStartedActivity());
        enterPin(pin, "0000");
        assertFalse(pin.isShowing());
        play(server, watch(shadowOf(library).getNextStartedActivity()), "2006.m3u8").pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void recreatedPlayerHoldsOnePlayerFragment() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        ActivityController<VideoPlayerActivity> player = play(server, watch("2001"), "2001.m3u8");
        // Recreating the activity must not leave a second player fragment; the count keeps only
        // fragments whose id is fragment_container.
        player.recreate();
        Host.settle();
        long players = player.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.fragment_container).count();
        assertEquals(1, players);
        player.pause().stop().destroy();
    }

    @Test
    public void detailsTheServerLacksEndTheLoadingAsFailed() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        // Builds three items with id 9999, which the server does not know: an own and an archived
        // program on channel 1, and a catalog program.
        TvProgram own = new TvProgram();
        own.setOwn(true);
        TvProgram archived = new TvProgram();
        archived.setDvr(true);
        ProgramEntity catalog = new ProgramEntity();
        for (MediaEntity missing : new MediaEntity[]{own, archived, catalog}) {
            missing.setId("9999");
        }
        own.setChannelId("1");
        archived.setChannelId("1");
        // A one-element array lets the lambdas increment the count; only the failure callbacks add
        // to it, and the test passes once all three loads have failed.
        int[] failures = {0};

        DetailsLoader.INSTANCE.loadProgramDetails(own, () -> { }, (data, type, entity) -> { }, () -> failures[0]++);
        DetailsLoader.INSTANCE.loadProgramDetails(archived, () -> { }, (data, type, entity) -> { }, () -> failures[0]++);
        DetailsLoader.INSTANCE.loadProgramCatalogDetails(catalog, () -> { }, (data, type, entity) -> { }, () -> failures[0]++);

        assertTrue(Host.settleUntil(() -> failures[0] == 3));
    }

    /** Opens the tablet card of the video as the library opens it and taps Watch; the intent of the player it starts. */
    public static Intent watch(String id) throws InterruptedException {
        // The card receives the video id under the ID extra, the same key the library uses to open
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLibraryCardActivity.class);
        intent.putExtra("ID", id);
        return watch(intent);
    }

    private static Intent watch(Intent intent) throws InterruptedException {
        // Fails early when the given intent is not for the card, for instance when the library
        // started a different screen.
        assertEquals(VideoLibraryCardActivity.class.getName(), intent.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(VideoLibraryCardActivity.class, intent).setup().get();
        Host.settle();
        card.findViewById(R.id.watch).performClick();
        Host.settle();
        // The Watch tap starts VideoPlayerActivity instead of playing in place; its intent is
        // handed back for play to build.
        Intent player = shadowOf(card).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        return player;
    }

    /** Opens the player the intent starts and checks that it plays the stream. */
    public static ActivityController<VideoPlayerActivity> play(StubServer server, Intent intent, String stream) throws InterruptedException {
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the stream check comes only after giveSurface has
        // handed the player a surface, as a device would once the view is shown.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        Host.settle();
        giveSurface(root(player.get()));
        assertPlays(server, root(player.get()), stream);
        return player;
    }

    /** Checks that the player under the view plays the stream of the server. */
    public static void assertPlays(StubServer server, View player, String stream) throws InterruptedException {
        View playPause = player.findViewById(R.id.play_pause);
        // Waits up to ten seconds for the play-pause control to turn activated, then checks the
        // server's served-stream list for the expected file.
        assertTrue(Host.settleUntil(() -> playPause.isActivated()));
        assertTrue(server.getStreamsServed().contains(stream));
    }

    /** Hands the player under the view its surface, as a device does. */
    public static void giveSurface(View player) throws InterruptedException {
        TextureView surface = player.findViewById(R.id.video_surface);
        // Calls the view's own surface listener directly with a new 640 by 360 texture, then
        // settles so the player can react.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        Host.settle();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void enterPin(Dialog dialog, String pin) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.userpass)).setText(pin);
        // Settles after tapping OK so the toast, the dismissal or the started activity is in place
        // before the caller checks it.
        dialog.findViewById(R.id.ok_button).performClick();
        Host.settle();
    }
}
