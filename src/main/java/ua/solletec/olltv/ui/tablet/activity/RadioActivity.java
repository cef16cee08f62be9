/*
 * Shows the tablet radio section as a RadioFragment in R.id.radio_fragment, whose argument is the
 * "oll.constants.item_id" extra of the current intent. A new fragment is created in onCreate only
 * on a fresh start, and again from onNewIntent when the new intent carries that extra; otherwise
 * the shown fragment stays. onResume checks the radio row of the side menu.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;

/**
 * The tablet radio section: the station list of a RadioFragment. The extra
 * "oll.constants.item_id" chooses the station to play.
 */
public class RadioActivity extends ActivityWithMenu {

    /**
     * Preference key of the id of the last chosen station.
     */
    public static final String CURRENT_RADIO_ID = "RadioActivity.CURRENT_RADIO_ID";

    private ListView mSlideMenu;
    private LinearLayout mRoot;
    private FrameLayout mSearchFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        mSlideMenu = (ListView) findViewById(R.id.list_slidermenu);
        mRoot = (LinearLayout) findViewById(R.id.root_view);
        mSearchFrame = (FrameLayout) findViewById(R.id.search_content_frame);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar((Toolbar) findViewById(tv.utk.app.R.id.toolbar));
        configureActionBar();
        configureDrawerLayout(drawerLayout);
        configureSlideMenu(mSlideMenu, drawerLayout);
        setMiniPlayerLayouts((ImageView) findViewById(R.id.mini_player_button),
                (TextView) findViewById(R.id.mini_player_text), findViewById(R.id.horizontal_line),
                findViewById(R.id.player_root));
        configureMiniPlayer();

        // After recreation the fragment manager restores the old fragment with its saved
        // arguments, so none is created.
        if (savedInstanceState == null) {
            showStations();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because showStations reads the extra through getIntent, which
        // would otherwise still return the old intent.
        setIntent(intent);
        // An intent without the extra leaves the current station list in place.
        if (intent.getStringExtra("oll.constants.item_id") != null) {
            showStations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getRadioTabletMenuPosition(), true);
    }

    private void showStations() {
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        // The value is null when the intent has no extra, as on a plain start.
        args.putString("oll.constants.item_id", getIntent().getStringExtra("oll.constants.item_id"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.radio_fragment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        // This screen has no SlidingMenu, so callers always get null.
        return null;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    public View getSearchFragmentLayout() {
        return mSearchFrame;
    }
}
