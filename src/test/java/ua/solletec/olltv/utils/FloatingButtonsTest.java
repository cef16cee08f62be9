/*
 * Exercises the long-press floating-buttons menu of list screens with Robolectric and checks the
 * results on the server through its own service calls. longPressAndChoose sends a touch down on
 * the row, fires the list's long-click listener, lets the arc menu animate, then moves and lifts
 * the touch over a favourite or lock button, after which the menu must be closed. serverChannel
 * and serverVideo read channel and video state back from the server, so the tests assert what was
 * stored rather than what the screen shows. The tablet test toggles a channel's favourite and lock
 * and unlocks it through the parental PIN dialog; the phone test does the same for the first item
 * of a library grid.
 */
package ua.solletec.olltv.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.host.Host;
import ua.solletec.olltv.host.ServerTest;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneGenresFragment;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/**
 * The long-press menu of the lists: dragging onto favourite or lock and lifting the finger
 * changes the server's state; unlocking asks for the parental PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonsTest extends ServerTest {

    /**
     * The same action can sit at the left, right or bottom of the arc, so each array lists all
     * three ids and the helper uses whichever is shown.
     */
    private static final int[] FAV = {R.id.fav_button_left, R.id.fav_button_right, R.id.fav_button_bottom};
    private static final int[] LOCK = {R.id.lock_button_left, R.id.lock_button_right, R.id.lock_button_bottom};

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletChannelsFavouriteLockAndUnlockWithPin() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        Activity tv = Robolectric.buildActivity(TvChannelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvChannelsActivity.class)).setup().get();
        assertTrue(Host.settleUntil(() -> {
            AbsListView list = tv.findViewById(R.id.channels_list);
            // Waits until all four channels are in the adapter, so position 1 exists.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 4;
        }));
        AbsListView list = tv.findViewById(R.id.channels_list);
        // The manager is taken from the fragment in tv_channels_fragment, which must implement
        // FloatingButtonsContainer.
        FloatingButtonsManager manager = ((FloatingButtonsContainer) ((FragmentActivity) tv)
                .getSupportFragmentManager().findFragmentById(R.id.tv_channels_fragment)).getFloatingButtonsManager();

        // Position 1 in the list is expected to be the server's channel "2".
        longPressAndChoose(tv, list, 1, manager, FAV);
        assertTrue(Host.settleUntil(() -> serverChannel("2").isFavorite()));

        longPressAndChoose(tv, list, 1, manager, LOCK);
        assertTrue(Host.settleUntil(() -> serverChannel("2").isUnderParentalProtect()));

        // A second lock on a protected channel must open a PIN dialog instead of unlocking at
        // once; the channel stays protected until the PIN is confirmed.
        longPressAndChoose(tv, list, 1, manager, LOCK);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertNotNull(pin);
        assertTrue(serverChannel("2").isUnderParentalProtect());
        ((EditText) pin.findViewById(R.id.userpass)).setText("0000");
        // Entering "0000" and pressing OK must lift the channel's parental protection on the
        // server.
        pin.findViewById(R.id.ok_button).performClick();
        assertTrue(Host.settleUntil(() -> !serverChannel("2").isUnderParentalProtect()));
    }

    @Test
    public void phoneLibraryGridFavouriteAndLock() throws Exception {
        Host.signIn("anna@example.test", "anna-pass");
        Intent films = new Intent(RuntimeEnvironment.getApplication(), VLActivityPhone.class)
                .putExtra(VLPhoneGenresFragment.ARG_CATEGORY_ID, "18");
        // The library opens on the category passed under ARG_CATEGORY_ID in the intent.
        Activity library = Robolectric.buildActivity(VLActivityPhone.class, films).setup().get();
        assertTrue(Host.settleUntil(() -> {
            AbsListView grid = library.findViewById(R.id.video_library_grid);
            // Waits until the grid has both a long-click listener and laid-out children, since
            // longPressAndChoose needs both.
            return grid != null && grid.getOnItemLongClickListener() != null && grid.getChildCount() > 0;
        }));
        AbsListView grid = library.findViewById(R.id.video_library_grid);
        FloatingButtonsManager manager = ((FloatingButtonsContainer) ((FragmentActivity) library)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)).getFloatingButtonsManager();
        String id = ((MediaEntity) grid.getItemAtPosition(0)).getId();
        // Favourite state is read before the action because the button toggles it; the check below
        // accepts a change in either direction.
        boolean favourite = serverVideo(id).isFavourite();

        longPressAndChoose(library, grid, 0, manager, FAV);
        assertTrue(Host.settleUntil(() -> serverVideo(id).isFavourite() != favourite));
        longPressAndChoose(library, grid, 0, manager, LOCK);
        assertTrue(Host.settleUntil(() -> serverVideo(id).isUnderParentalProtect()));
    }

    /** Long-presses the row, drags onto the button and lifts the finger there. */
    static void longPressAndChoose(Activity activity, AbsListView list, int position, FloatingButtonsManager manager,
                                   int[] buttonIds) throws Exception {
        // Children are indexed from the first visible position, so the child index is position
        // minus getFirstVisiblePosition; for example, position 5 with first visible 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float[] at = centre(row);
        long down = SystemClock.uptimeMillis();
        // The down event shares its down time with the move and up events below, so all three form
        // one gesture that the menu follows after the long click.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The listener is called directly instead of waiting for a long-press timeout.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        assertNotNull("menu not shown", manager.getPopupWindow());
        assertTrue("menu not shown", manager.getPopupWindow().isShowing());
        // Lets the menu's opening animation run for 1,000 ms of looper time, so the buttons have
        // their final places before their centres are read.
        animate(1000);
        View button = null;
        for (int id : buttonIds) {
            View candidate = manager.getArcLayout().findViewById(id);
            // The last shown id in the array wins; ids missing from this arc, or hidden, are
            // passed over.
            if (candidate != null && candidate.isShown()) {
                button = candidate;
            }
        }
        float[] to = centre(button);
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        // Lifting the finger over the button is what picks it; afterwards the menu must be
        // dismissed.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0));
        animate(1000);
        assertFalse(manager.getPopupWindow().isShowing());
    }

    private static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen location plus half the size: a view at (100, 200) that is 80 by 40 has its centre
        // at (140, 220).
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    private static void animate(long millis) throws InterruptedException {
        // Advances the main looper clock by the given time, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Host.settle(4);
    }

    static MediaEntity serverVideo(String id) {
        try {
            // Makes a synchronous call; an IOException becomes an AssertionError, so callers,
            // including settleUntil conditions, need not declare it.
            return ServiceGenerator.createService(DetailsService.class).getEntityDetailedItem(id).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static ChannelVideoItemEntity serverChannel(String id) {
        try {
            List<ChannelVideoItemEntity> channels = ServiceGenerator.createService(ChannelsService.class)
                    .getAllChannels("0").execute().body().get(0).getItems();
            for (ChannelVideoItemEntity channel : channels) {
                if (id.equals(channel.getId())) {
                    return channel;
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Reached when no channel in that group has the id, failing with the id.
        throw new AssertionError("no channel " + id);
    }
}
