/*
 * Loads the TV channel list with getAllChannels, keeps the items of the first returned block in
 * mChannels, records each channel number's list position in OllTvApplication.channelsMap, and then
 * shows a TvChannelsFragment in R.id.tv_channels_fragment. getDataList hands out mChannels, which
 * stays null until the first successful response. The fragment is created only after a list
 * arrives, even after recreation; onNewIntent replaces it only when a list is already loaded. Each
 * SubscriptionStateChangeEvent loads the list again and shows a new fragment. The activity is
 * registered on BusWrapper from onCreate to onDestroy.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment;

/**
 * The tablet TV section: loads the TV channels (the first block of getAllTVChannels) and shows
 * them in a TvChannelsFragment, with the schedule of the chosen channel. The extra
 * "oll.constants.item_id" chooses the first channel shown.
 */
public class TvChannelsActivity extends ActivityWithListAndPreviewSection {

    private static final String TAG = TvChannelsActivity.class.getSimpleName();

    private ListView mSlideMenu;
    private LinearLayout mRoot;
    private FrameLayout mSearchFrame;
    private View mProgress;
    /**
     * Items of the first block of the last usable response; null before that, and kept as they are
     * when a later load fails or returns nothing.
     */
    private List<ChannelVideoItemEntity> mChannels;
    private ChannelsService mChannelsService;
    /**
     * Fragment last placed by showChannels; dispatchTouchEvent passes it to
     * dispatchToFloatingButtons.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_channels);

        mSlideMenu = (ListView) findViewById(R.id.list_slidermenu);
        mRoot = (LinearLayout) findViewById(R.id.root_view);
        mSearchFrame = (FrameLayout) findViewById(R.id.search_content_frame);
        mProgress = findViewById(R.id.channelProgress);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar((Toolbar) findViewById(tv.utk.app.R.id.toolbar));
        configureActionBar();
        configureDrawerLayout(drawerLayout);
        configureSlideMenu(mSlideMenu, drawerLayout);
        setMiniPlayerLayouts((ImageView) findViewById(R.id.mini_player_button),
                (TextView) findViewById(R.id.mini_player_text), findViewById(R.id.horizontal_line),
                findViewById(R.id.player_root));
        configureMiniPlayer();

        BusWrapper.INSTANCE.register(this);
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
        // Runs on every creation, with or without saved state, so a restored fragment is replaced
        // once the list arrives.
        loadChannels();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so showChannels reads the item id of the new intent.
        setIntent(intent);
        // Before the first list arrives nothing is shown; the pending load calls showChannels
        // itself and reads getIntent then, so the new item id is still used.
        if (mChannels != null) {
            showChannels();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getTvTabletMenuPosition(), true);
    }

    @Override
    protected void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    private void loadChannels() {
        mProgress.setVisibility(View.VISIBLE);
        mChannelsService.getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> blocks = response.body();
                // The spinner is hidden on every response, including those rejected just below.
                mProgress.setVisibility(View.GONE);
                // A finishing activity, a null body and an empty block list are all rejected by
                // one check and logged with the HTTP code; mChannels keeps its old value.
                if (isFinishing() || blocks == null || blocks.isEmpty()) {
                    Log.e(TAG, "Can't get channels list, code " + response.code());
                    return;
                }
                // Only the first block is used: with three blocks in the body, the items of block
                // 0 become the list.
                mChannels = blocks.get(0).getItems();
                // Channel number to list position, for the numbers shown in the list.
                for (int i = 0; i < mChannels.size(); i++) {
                    // Entries are put without clearing the map, so numbers from an earlier list
                    // stay unless overwritten. For channels numbered 5, 7 and 9 the map gets 5→0,
                    // 7→1, 9→2, and a repeated number keeps its later position.
                    OllTvApplication.channelsMap.put(mChannels.get(i).getChannelNumber(), i);
                }
                // The fragment is created only once mChannels is set, so getDataList has the list
                // when the fragment asks for it.
                showChannels();
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                // On failure mChannels and the shown fragment stay as they were.
                Log.e(TAG, "Can't get channels list", t);
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the channels fragment, so it reads the current list and item id.
     */
    private void showChannels() {
        Bundle args = new Bundle();
        // Both arguments use raw string keys, "TITLE" and "oll.constants.item_id".
        args.putString("TITLE", getString(R.string.tablet_tv_channels_title));
        args.putString("oll.constants.item_id", getIntent().getStringExtra("oll.constants.item_id"));
        mFragment = new TvChannelsFragment();
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tv_channels_fragment, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public List<ChannelVideoItemEntity> getDataList() {
        // Returns null until the first usable response has been handled.
        return mChannels;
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

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The current fragment's floating buttons see the touch first; if they consume it, normal
        // dispatch is skipped.
        return dispatchToFloatingButtons(mFragment, ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Paid channels may have become free or the other way round, so the list is loaded again.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        loadChannels();
    }
}
