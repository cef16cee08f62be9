/*
 * Runs the tablet screens with Robolectric under the sw720dp-land qualifier for every test.
 * openMainScreen signs in, stubs media info, builds MainActivity and keeps its ActivityController,
 * so lifecycle steps can be driven later. One test clicks sliding-menu rows and builds each
 * started section to look for a known server text. The others use ShadowAudioManager's recorded
 * focus requests to check the mute icon and how audio focus is dropped on pause and asked for
 * again on resume.
 */
package ua.solletec.olltv.ui.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;

/**
 * The tablet's sliding menu: from the main screen it opens each section, which shows the server's
 * data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class TabletSectionsTest extends ServerTest {

    @Test
    public void slidingMenuOpensEachSectionWithServerData() throws Exception {
        Activity main = openMainScreen().get();

        // Rows 1 to 5 of the sliding menu are expected to open these sections in this order, each
        // showing the given text from the server.
        openSection(main, 1, TvChannelsActivity.class, "First Channel");
        openSection(main, 2, VideoLibraryActivityTablet.class, "The Quiet Harbour");
        openSection(main, 3, NewFootballActivity.class, "River City");
        openSection(main, 4, RadioActivity.class, "Radio Wave");
        Activity settings = openSection(main, 5, SettingsActivity.class, "Subscriber");
        // The first settings menu entry must bring up the account number "10000101".
        click(settings.findViewById(R.id.settings_menu_list), 0);
        assertTrue(Host.settleUntil(() -> Host.visibleTexts(settings.getWindow().getDecorView()).contains("10000101")));
    }

    @Test
    public void mutedPreviewStaysSilentWhenAnotherAppBrieflyTakesAudioFocus() throws Exception {
        Activity main = openMainScreen().get();
        ImageView mute = main.findViewById(R.id.mute_button);
        // getCreatedFromResId tells which drawable resource the button's image came from; the
        // preview starts muted.
        assertEquals(R.drawable.mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        ShadowAudioManager audio = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE));
        // Calls the listener of the last focus request directly with a transient loss, as if
        // another app had briefly taken audio focus.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.settle(4);

        // The icon must still be the mute drawable after the loss has been handled.
        assertEquals(R.drawable.mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mainScreenGivesUpAudioFocusWhenLeftAndAsksAgainOnReturn() throws Exception {
        ActivityController<MainActivity> controller = openMainScreen();
        ShadowAudioManager audio = shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE));
        ShadowAudioManager.AudioFocusRequest held = audio.getLastAudioFocusRequest();

        // Pausing must abandon focus with the same listener object that was used to request it.
        controller.pause();
        assertSame(held.listener, audio.getLastAbandonedAudioFocusListener());

        controller.resume();
        Host.settle();
        // Resuming must make a new focus request: a different request object that carries the same
        // listener.
        assertNotSame(held, audio.getLastAudioFocusRequest());
        assertSame(held.listener, audio.getLastAudioFocusRequest().listener);
    }

    private static ActivityController<MainActivity> openMainScreen() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        // Media info with zero duration and no preparation delay lets the main screen's preview
        // player prepare any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Host.settle();
        return controller;
    }

    private static Activity openSection(Activity main, int row, Class<? extends Activity> section, String data) throws Exception {
        click(main.findViewById(R.id.list_slidermenu), row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(section.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(section, intent).setup().get();
        // The failure message lists the texts visible right after setup, since Java evaluates it
        // before settleUntil starts waiting.
        assertTrue(section.getSimpleName() + " " + Host.visibleTexts(screen.getWindow().getDecorView()),
                Host.settleUntil(() -> Host.visibleTexts(screen.getWindow().getDecorView()).contains(data)));
        return screen;
    }

    /**
     * Unlike the click helpers in the other test files, this one does not settle; callers wait
     * through the started intent or through settleUntil.
     */
    private static void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
