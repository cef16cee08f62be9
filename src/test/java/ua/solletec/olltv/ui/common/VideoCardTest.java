/*
 * Opens video cards through Robolectric after signing in, and checks what they show and which
 * stream they play. Phone cards are built straight from an intent carrying an ID extra, while
 * tablet cards go through WatchTest's watch and play helpers. Each card controller is paused,
 * stopped and destroyed once its case is checked.
 */
package ua.solletec.olltv.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.player.WatchTest;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;

/**
 * The video card: the phone card shows a film's details and its recommendations; films, series
 * and partner (IVI) films start playback from the card on phone and tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardTest extends ServerTest {

    @Test
    public void phoneFilmCardShowsDetailsAndAOneItemRecommendationsRow() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        ActivityController<NewVLCardActivityPhone> card = openPhoneCard("2002");
        View root = card.get().getWindow().getDecorView();
        List<String> texts = Host.visibleTexts(root);
        // The visible texts serve as the failure message, so a missing title, description or row
        // heading shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Paper Kites", "Children build kites for a contest.", "You may also like", "Garden Stories")));
        // The recommendations row must hold exactly one item.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.card_recommended)).getAdapter().getItemCount());
        card.pause().stop().destroy();
    }

    @Test
    public void phoneCardsOfFilmSeriesAndIviPlay() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        // Each pair is a card ID and the stream file it must play. For example, card 4001 plays
        // 4101.m3u8 and card 2007 plays partner-9901.m3u8, while 2002 plays its own stream.
        String[][] cases = {{"2002", "2002.m3u8"}, {"4001", "4101.m3u8"}, {"2007", "partner-9901.m3u8"}};
        for (String[] c : cases) {
            ActivityController<NewVLCardActivityPhone> card = openPhoneCard(c[0]);
            View root = card.get().getWindow().getDecorView();
            root.findViewById(R.id.initPlay).performClick();
            Host.settle();
            // The player gets a surface from WatchTest before assertPlays checks the stream name
            // against the server.
            WatchTest.giveSurface(root);
            WatchTest.assertPlays(server, root, c[1]);
            card.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletCardsOfSeriesAndIviPlay() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        WatchTest.play(server, WatchTest.watch("4001"), "4101.m3u8").pause().stop().destroy();
        WatchTest.play(server, WatchTest.watch("2007"), "partner-9901.m3u8").pause().stop().destroy();
    }

    /** Opens the phone card as a pushed video notification opens it. */
    private static ActivityController<NewVLCardActivityPhone> openPhoneCard(String id) throws InterruptedException {
        // The card reads which video to show from the ID extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVLCardActivityPhone.class);
        intent.putExtra("ID", id);
        ActivityController<NewVLCardActivityPhone> card = Robolectric.buildActivity(NewVLCardActivityPhone.class, intent).setup();
        Host.settle();
        return card;
    }
}
