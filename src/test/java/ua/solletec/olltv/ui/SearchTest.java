/*
 * Drives the action bar search through Robolectric on the phone TV activity and, under a tablet
 * qualifier, on the tablet radio activity. Each run opens search from the options menu and types
 * into the field that lives inside the action bar's custom view. The result is judged only by the
 * texts visible in the search content frame. The shared flow ends by clicking the first result and
 * checking which activity was started and with which ID extra.
 */
package ua.solletec.olltv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.R;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;

/**
 * Search from the action bar, on a phone and on a tablet: matches, nothing found, the prompt for
 * an empty query, and a result opening its card.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    @Test
    public void searchOnPhone() throws Exception {
        searchAndOpenCard(TVActivityPhone.class);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void searchOnTablet() throws Exception {
        searchAndOpenCard(RadioActivity.class);
    }

    @Test
    public void deletingBackToOneLetterBeforeTheAnswerStopsTheSpinner() throws Exception {
        ActionBarActivity activity = Robolectric.buildActivity(TVActivityPhone.class,
                new Intent(RuntimeEnvironment.getApplication(), TVActivityPhone.class)).setup().get();
        Host.settle();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Host.settle();
        EditText field = activity.getSupportActionBar().getCustomView().findViewById(R.id.search_field);

        // Two letters, then one, with no settle between them, so the first query has no answer yet
        // when the text shrinks. After settling, the frame must say nothing was found and the
        // middle spinner must not be shown.
        field.setText("qu");
        field.setText("q");
        Host.settle();

        // The visible texts serve as the failure message, so a failure shows what the frame held.
        assertTrue(shown(activity).toString(), shown(activity).contains("Nothing found"));
        assertFalse(activity.findViewById(R.id.middle_progress_circle).isShown());
    }

    private static void searchAndOpenCard(Class<? extends ActionBarActivity> screen) throws Exception {
        ActionBarActivity activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        Host.settle();
        // clickMenuItem fires the search item as if chosen from the options menu; the settle lets
        // the custom view with the field appear.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Host.settle();
        EditText field = activity.getSupportActionBar().getCustomView().findViewById(R.id.search_field);

        field.setText("quiet");
        assertTrue(Host.settleUntil(() -> shown(activity).contains("The Quiet Harbour")));

        field.setText("zzzz");
        assertTrue(Host.settleUntil(() -> shown(activity).contains("Nothing found")));

        field.setText("");
        // The empty query is submitted through the Done editor action, and the prompt is checked
        // at once without settling.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(shown(activity).toString(), shown(activity).contains("Enter a search query"));

        field.setText("quiet");
        assertTrue(Host.settleUntil(() -> shown(activity).contains("The Quiet Harbour")));
        // The results view is a sticky-headers wrapper, so the plain ListView inside it is the one
        // whose rows are clicked.
        ListView results = ((StickyListHeadersListView) activity.findViewById(R.id.search_results_list)).getWrappedList();
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Host.settle();
        Intent card = shadowOf(activity).getNextStartedActivity();
        // The expected card class comes from the feature manager, so each screen size expects its
        // own card. The first row for "quiet" must carry ID 2001.
        assertEquals(AppFactory.getFeatureManager().getVideoCardClass().getName(), card.getComponent().getClassName());
        assertEquals("2001", card.getStringExtra("ID"));
    }

    /**
     * Only texts under the search content frame count, so matching words elsewhere on screen
     * cannot pass a check.
     */
    private static java.util.List<String> shown(ActionBarActivity activity) {
        return Host.visibleTexts(activity.findViewById(R.id.search_content_frame));
    }
}
