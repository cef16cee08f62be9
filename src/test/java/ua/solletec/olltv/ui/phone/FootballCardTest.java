/*
 * Signs in, builds the phone football screen with Robolectric's default intent, clicks the first
 * laid-out match row, and checks that a KtFootballMatchCardFragmentPhone fills the fragment
 * placeholder and shows that match's "Home - Away" title.
 */
package ua.solletec.olltv.ui.phone;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;

/** The phone match card opens from the list of matches. */
@RunWith(RobolectricTestRunner.class)
public class FootballCardTest extends ServerTest {

    @Test
    public void matchCardOpensFromTheList() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        NewFootballActivityPhone football = Robolectric.buildActivity(NewFootballActivityPhone.class).setup().get();
        Host.settle();
        RecyclerView matches = football.findViewById(android.R.id.list);
        View first = matches.getChildAt(0);
        // Walks past laid-out children that have no home team view until it reaches the first one
        // that does; that row is the one clicked.
        while (first.findViewById(R.id.home_team) == null) {
            first = matches.getChildAt(matches.indexOfChild(first) + 1);
        }
        // Team names are read before the click, so the card's title can be compared with the row
        // it came from.
        String home = ((TextView) first.findViewById(R.id.home_team)).getText().toString();
        String away = ((TextView) first.findViewById(R.id.away_team)).getText().toString();
        first.performClick();
        Host.settle();
        assertTrue(football.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof KtFootballMatchCardFragmentPhone);
        List<String> texts = Host.visibleTexts(football.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(home + " - " + away));
    }
}
