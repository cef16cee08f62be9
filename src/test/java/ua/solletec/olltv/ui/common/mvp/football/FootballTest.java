/*
 * Tests the phone football screen with Robolectric against the test server, reading the UI through
 * small helpers: rows lists the laid-out match rows as "Home - Away", card finds the open match
 * card's view, and text reads one TextView. openFootball builds the screen and waits for rows;
 * openLiveMatchCard then signs in and opens one match, and pushUntilShown sends a server event and
 * ticks the main looper until the card shows the expected text. choose walks the genres picker as
 * an activity started for result and feeds its result back by hand.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.phone.activity.GenreSelectionActivity;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;

/**
 * The phone football section: the matches list, the menu's teams and tables, and a live match
 * card that takes goals from the push channel.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballTest extends ServerTest {

    @Test
    public void goalPushedForLiveMatchShowsOnOpenCard() throws Exception {
        View card = openLiveMatchCard();

        JsonObject goal = new JsonObject();
        goal.addProperty("type", "goal");
        goal.addProperty("home_team_scored", "2");
        goal.addProperty("away_team_scored", "0");
        // The goal event carries the new score as strings; only the home score view is checked,
        // going from "1" to "2".
        pushUntilShown(card, goal, R.id.home_team_score, "2");
    }

    @Test
    public void breakBeforeExtraTimeShowsMinuteNinetyOnOpenCard() throws Exception {
        View card = openLiveMatchCard();

        JsonObject status = new JsonObject();
        status.addProperty("type", "status");
        status.addProperty("status_id", "124");
        status.addProperty("started_at", "");
        // The status event with an empty started_at must make the card's minute view read "90'".
        pushUntilShown(card, status, R.id.current_minute, "90'");
    }

    /**
     * Signing in comes first; the row is clicked by its position among the rows, and settleUntil
     * then waits for the card fragment's view to exist and show a home score of "1", the starting
     * point the goal test counts from.
     */
    private static View openLiveMatchCard() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        NewFootballActivityPhone football = openFootball();
        RecyclerView list = football.findViewById(android.R.id.list);
        list.getChildAt(rows(football).indexOf("River City - Port Athletic")).performClick();
        assertTrue(Host.settleUntil(() -> card(football) != null && "1".equals(text(card(football), R.id.home_team_score))));
        return card(football);
    }

    private static void pushUntilShown(View card, JsonObject event, int viewId, String expected) throws Exception {
        // Sends the event through the test server under the id "5005".
        server.pushFootballEvent("5005", event);
        // the card applies queued events once a second, and its clock redraws once a second
        for (int tick = 0; tick < 20 && !expected.equals(text(card, viewId)); tick++) {
            Host.settle(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Repeats the check after the loop, so a timeout fails with the expected and the actual
        // text.
        assertEquals(expected, text(card, viewId));
    }

    @Test
    public void menuChoicesListTeamMatchesAndTables() throws Exception {
        // Opens the screen without calling Host.signIn, unlike the live card tests.
        NewFootballActivityPhone football = openFootball();
        assertTrue(rows(football).toString(), rows(football).contains("River City - Port Athletic"));

        choose(football, "Teams");
        ListView teams = football.findViewById(R.id.football_teams_list);
        List<String> names = new ArrayList<>();
        // The teams adapter's items are cast to String, so the team names are the items
        // themselves.
        for (int i = 0; i < teams.getAdapter().getCount(); i++) names.add((String) teams.getAdapter().getItem(i));
        assertTrue(names.toString(), names.contains("Hill Town"));
        int hill = names.indexOf("Hill Town");
        // performItemClick needs a row view; getView with a null convert view builds one just for
        // the click.
        teams.performItemClick(teams.getAdapter().getView(hill, null, teams), hill, hill);
        assertTrue(Host.settleUntil(() -> !rows(football).isEmpty()));
        // Every row left after choosing a team must name Hill Town on one side.
        for (String row : rows(football)) assertTrue(row, row.contains("Hill Town"));

        choose(football, "Tables");
        // Waits until the tournament table view exists and its adapter has at least one row before
        // reading its texts.
        assertTrue(Host.settleUntil(() -> {
            RecyclerView table = football.findViewById(R.id.rvTournamentTable);
            return table != null && table.getAdapter() != null && table.getAdapter().getItemCount() > 0;
        }));
        List<String> shown = Host.visibleTexts(football.findViewById(R.id.rvTournamentTable));
        assertTrue(shown.toString(), shown.contains("River City") && shown.contains("Valley United"));
        // The text "No table yet" must not be visible anywhere on the screen.
        assertFalse(Host.visibleTexts(football.getWindow().getDecorView()).contains("No table yet"));
    }

    private static NewFootballActivityPhone openFootball() throws InterruptedException {
        NewFootballActivityPhone football = Robolectric.buildActivity(NewFootballActivityPhone.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFootballActivityPhone.class)).setup().get();
        // Settles until at least one match row is laid out, failing the test if that never
        // happens.
        assertTrue(Host.settleUntil(() -> !rows(football).isEmpty()));
        return football;
    }

    /** Opens the genres choice from the bar on top and picks the entry, as the user does. */
    private static void choose(NewFootballActivityPhone football, String entry) throws InterruptedException {
        football.findViewById(R.id.video_library_genres_top).performClick();
        // The genres screen is started for result, so its intent is taken from the for-result
        // queue and then built as a real GenreSelectionActivity.
        ShadowActivity.IntentForResult request = shadowOf(football).getNextStartedActivityForResult();
        Activity genres = Robolectric.buildActivity(GenreSelectionActivity.class, request.intent).setup().get();
        ListView menu = genres.findViewById(android.R.id.list);
        int position = -1;
        // Matches entries by their R.id.text title; if two entries share a title the last one
        // wins, and no match leaves -1, so the next assert fails naming the entry.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView title = menu.getAdapter().getView(i, null, menu).findViewById(R.id.text);
            if (entry.equals(title.getText().toString())) position = i;
        }
        assertTrue(entry, position >= 0);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        // Picking an entry must finish the genres screen; its result code and intent are then
        // passed back to the football screen as if the system had delivered them.
        assertTrue(genres.isFinishing());
        shadowOf(football).receiveResult(request.intent, shadowOf(genres).getResultCode(), shadowOf(genres).getResultIntent());
        Host.settle();
    }

    private static View card(NewFootballActivityPhone football) {
        // Returns the view of the first KtFootballMatchCardFragmentPhone that has one, or null
        // while no card is shown, which callers poll for.
        for (Fragment f : football.getSupportFragmentManager().getFragments()) {
            if (f instanceof KtFootballMatchCardFragmentPhone && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The match rows shown, "Home - Away". */
    private static List<String> rows(NewFootballActivityPhone football) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = football.findViewById(android.R.id.list);
        // Reads only laid-out children, not the whole adapter, and returns an empty list while the
        // list is missing or hidden; children lacking either team view are skipped.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            TextView home = list.getChildAt(i).findViewById(R.id.home_team), away = list.getChildAt(i).findViewById(R.id.away_team);
            if (home != null && away != null) rows.add(home.getText() + " - " + away.getText());
        }
        return rows;
    }
}
