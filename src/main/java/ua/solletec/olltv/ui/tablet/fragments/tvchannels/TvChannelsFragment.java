/*
 * Shows a tablet screen that pairs a channel list with a preview of the selected channel: its
 * name, logo, a schedule tab, an info tab, favourite, lock and share buttons, and a play button.
 * On view creation, initViews binds the views and builds the social-buttons controller and network
 * manager before configureDataList, because configureDataList loads the first channel through both
 * of them. loadChannel asks the server for the channel and seven days of programs. A reply is
 * applied only if its item id is still the one in mLastLoadingID, and applying it rebuilds the
 * tabs from currentProgramList. Playback starts from the play button, a double tap on the selected
 * row or a schedule row, each gated by a subscription check and then parental access; EventBus
 * subscribers keep favourite and lock flags in step.
 */
package ua.solletec.olltv.ui.tablet.fragments.tvchannels;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithListAndPreviewSection;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.CommonFragmentWithTitle;
import ua.solletec.olltv.ui.tablet.view.UpSellPoster;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public class TvChannelsFragment extends CommonFragmentWithTitle implements FloatingButtonsContainer {

    private static final String TAG = "TvChannelsFragment";
    public static final String sItems = "TvChannelsFragment.ITEMS";
    @Nullable
    @BindView(R.id.channel_tabhost)
    protected TabHost tabHost;
    @Nullable
    @BindView(R.id.channel_header)
    protected TextView mChannelHeader;
    @Nullable
    @BindView(R.id.channel_logo)
    protected ImageView mChannelLogo;
    @Nullable
    @BindView(R.id.linear_root)
    protected LinearLayout mRoot;
    @Nullable
    @BindView(R.id.share_img)
    protected ImageView mShareimg;
    @Nullable
    @BindView(R.id.lock_img)
    protected ImageView mLockImg;
    @Nullable
    @BindView(R.id.favorite_img)
    protected ImageView mFavoriteImg;
    @Nullable
    @BindView(R.id.channels_list_header)
    TextView mChannelsHeader;
    @Nullable
    @BindView(R.id.scheduleProgress)
    ProgressBar mScheduleProgress;
    @Nullable
    @BindView(R.id.channels_list)
    protected ListView mDataListView;
    @Nullable
    @BindView(tv.utk.app.R.id.play_button)
    protected ImageView mPlayButton;
    /**
     * Both specs stay null until fillTabs first runs and are never reset, so clearTabs uses them
     * to tell whether tabs were ever added.
     */
    protected TabHost.TabSpec tabSpec1;
    protected TabHost.TabSpec tabSpec2;
    /**
     * Id of the channel most recently requested; replies for any other id are dropped so a slow
     * reply cannot overwrite a newer selection.
     */
    protected String mLastLoadingID;
    /**
     * List position of the selected channel, compared on each click to detect a double tap and on
     * long click to decide whether floating buttons drive the preview star and lock.
     */
    protected int mCurrentItemPosition = 0;
    protected FloatingButtonsManager mFloatingButtonsManager;
    protected String mCurrentChannelName = "";
    protected SocialButtonsController mSocialButtonController;
    protected TVScheduleAdapter<ProgramEntity> mTVScheduleAdapter;
    /**
     * Programs of the last applied reply, with the channel's purchase info copied in; read later
     * by the schedule tab factory and getShowedPosition.
     */
    protected List<ProgramEntity> currentProgramList;
    /**
     * Set synchronously in loadChannel, so it already points to the new channel while its schedule
     * request is still pending.
     */
    protected ChannelVideoItemEntity mCurrentItem;
    protected List<ChannelVideoItemEntity> mDataList;
    protected ChannelAdapter mMainListAdapter;
    /**
     * Channel id passed in the "oll.constants.item_id" argument; when present it picks the channel
     * selected on start.
     */
    protected String mNotificationItemId;
    /**
     * False from the moment a request starts until a matching successful reply is applied;
     * onResume refreshes the preview only when it is true.
     */
    private boolean mCurrentChannelLoaded;
    /**
     * Parsed with Integer.parseInt from the reply's id, so a non-numeric id throws
     * NumberFormatException there.
     */
    private int mCurrentChannelId;
    /**
     * Read only when getMainListAdapter builds an adapter, so it must be set before onCreateView
     * to take effect.
     */
    private boolean mIsFavoritesOnly;
    /**
     * Handles a tap on a schedule row: checks the views, then the subscription, then plays only if
     * the channel is the user's own or the program is live or recorded (DVR). A protected channel
     * first goes through ParentalProtectManager, which runs the callback once access is granted.
     * For example, a future program on a channel that is not the user's own and has no DVR copy
     * does nothing.
     */
    private AdapterView.OnItemClickListener mScheduleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SubscriptionManager subscriptionManager = new SubscriptionManager();

            if(viewsAreDestroyed()){
                return;
            }

            final ProgramEntity program = (ProgramEntity) parent.getItemAtPosition(position);
            // Built up front but run only if parental access is granted; it converts the tapped
            // program and mCurrentItem into a TvProgram for the player.
            ParentalAccessCallback parentalAccessCallback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    mPlayerLauncher.startPlayerActivityForProgram(getActivity(),
                            EntitiesConverter.programToTvProgram(program, mCurrentItem));
                }
            };

            boolean passedSubscriptionCheck = subscriptionManager.passSubscriptionCheck(
                    getActivity(), mCurrentItem);
            if (!passedSubscriptionCheck) {
                return;
            }

            // Any one of the three flags is enough to allow playback; with none of them the tap is
            // silently ignored.
            if (mCurrentItem.isOwnChannel() || program.isOnline() || program.isDvr()) {

                if (mCurrentItem.isUnderParentalProtect()) {
                    ParentalProtectManager parentalProtectManager = new ParentalProtectManager();
                    parentalProtectManager.getAccessTo(mCurrentItem, getActivity(),
                            parentalAccessCallback);
                } else {
                    mPlayerLauncher.startPlayerActivityForProgram(getActivity(),
                            EntitiesConverter.programToTvProgram(program, mCurrentItem));
                }
            }
        }
    };
    private PlayerLauncher mPlayerLauncher;
    private View.OnClickListener mPlayButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processPlayButtonClick();
        }
    };
    private Unbinder unbinder;
    /**
     * Time of the previous click on any channel row, in milliseconds, used to measure the
     * double-tap gap.
     */
    private long mTimeOfLastClickOnChannelItem;

    /**
     * Starts live playback of mCurrentItem: a failed subscription check stops here, otherwise the
     * channel becomes a live TvProgram and SocialButtonsController decides whether parental access
     * must be asked before the callback opens the player. Nothing starts if the fragment is
     * detached from its activity.
     */
    private void processPlayButtonClick() {
        boolean passedSubscriptionCheck = new SubscriptionManager()
                .passSubscriptionCheck(getActivity(), mCurrentItem);
        if (!passedSubscriptionCheck) {
            return;
        }

        final TvProgram tvProgram = EntitiesConverter.channelToLiveProgram(mCurrentItem);
        ParentalAccessCallback parentalAccessCallback =
                new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        mPlayerLauncher
                                .startPlayerActivityForLiveProgram(getActivity(), tvProgram);
                    }
                };
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SocialButtonsController.checkIfUnderParentalControl(tvProgram, activity, parentalAccessCallback);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView: ");
        // Read before initViews because configureDataList, called from there, uses it to pick the
        // initial channel.
        mNotificationItemId = getStringParam("oll.constants.item_id");
        return initViews(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    /**
     * The order matters: views must be bound before the title and buttons are touched, and the
     * controller and network manager must exist before configureDataList calls loadChannel.
     * configureFloatingButtons comes last because it reads the adapter that configureDataList put
     * on the list view.
     */
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View tvView = inflater.inflate(R.layout.fragment_tv_channels, container, false);
        unbinder = ButterKnife.bind(this, tvView);
        setTitle();
        setSocialButtonController();
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        configureDataList(container);
        configureFloatingButtons();
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(mPlayButtonClickListener);
        }

        return tvView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentChannelLoaded) {
            if (mLockImg != null) {
                mLockImg.setActivated(mCurrentItem.isUnderParentalProtect());
            }
            mFavoriteImg.setActivated(mCurrentItem.isFavourite());
            mMainListAdapter.notifyDataSetChanged();
            if (mCurrentItem != null) {
                fillTabs(mCurrentItem);
            }
        }
    }

    protected void setSocialButtonController() {
        // Ties the favourite, lock and share images to a channel adapter for TV content; listeners
        // for a specific channel are attached later in loadChannel.
        mSocialButtonController = new SocialButtonsController(mFavoriteImg, mLockImg, mShareimg,
                getMainListAdapter(), ContentType.Tv );
    }

    /**
     * Creates the player launcher shared by the floating buttons and the playback paths, and
     * installs the long-click handler on the channel list.
     */
    protected void configureFloatingButtons() {
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager =
                new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);

        boolean isAuthorized =
                ApiParamsHolder.getHolder().getAuthorizationStatus();

        // The list view's adapter is cast to IAdapterForFloatingButtons, and the authorization
        // status is passed both as the authorized and as the subscribed flag.
        mDataListView.setOnItemLongClickListener(
                new LongClickListenerWithAdditionalButtons(
                        (IAdapterForFloatingButtons) mDataListView.getAdapter(), true,
                        isAuthorized, isAuthorized, ContentType.Tv,
                        mFloatingButtonsManager));
        mFloatingButtonsManager.setContentType(ContentType.Tv);
    }

    /**
     * Before the shared long-click handling, points the floating buttons at the preview's star and
     * lock images only when the pressed row is the selected channel, so toggling from another row
     * leaves the preview unchanged.
     */
    public class LongClickListenerWithAdditionalButtons extends FloatingButtonsLongClickListener {

        public LongClickListenerWithAdditionalButtons(IAdapterForFloatingButtons adapter,
                boolean runCatchupTvButtonsReset, boolean isAuthorized, boolean isSubscribed,
                ContentType contentType, FloatingButtonsManager floatingButtonsManager) {
            super(adapter, runCatchupTvButtonsReset, isAuthorized, isSubscribed, contentType, floatingButtonsManager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == mCurrentItemPosition) {
                mFloatingButtonsManager.setStarImage(mFavoriteImg);
                mFloatingButtonsManager.setLockImage(mLockImg);
            } else {
                mFloatingButtonsManager.setStarImage(null);
                mFloatingButtonsManager.setLockImage(null);
            }
            return super.onItemLongClick(parent, view, position, id);
        }
    }

    /**
     * Needs the host to be a TvChannelsActivity; when its data list is null the method returns
     * before setting an adapter or click listener, and no channel is loaded.
     */
    protected void configureDataList(ViewGroup rootView) {
        mMainListAdapter = (ChannelAdapter) getMainListAdapter();
        mDataList = ((TvChannelsActivity) getActivity()).getDataList();
        if (mDataList == null) {
            return;
        }

        mDataListView.setAdapter(mMainListAdapter);
        mMainListAdapter.swapData(mDataList);

        // A second click on the already selected row within double_tap_max_delay milliseconds
        // plays the channel. For example, with a 300 ms limit, clicks at 1000 and 1200 give a 200
        // ms gap and start playback. A click on another row resets the buttons and styling, hides
        // play, shows the placeholder logo, clears the tabs and loads the new channel.
        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDataListView.setItemChecked(position, true);

                if (mCurrentItemPosition == position) {
                    int doubleTapMaxInterval = getResources()
                            .getInteger(R.integer.double_tap_max_delay);
                    if ((System.currentTimeMillis() - mTimeOfLastClickOnChannelItem) <
                            doubleTapMaxInterval) {
                        processPlayButtonClick();
                    }
                }

                if (mCurrentItemPosition != position) {
                    resetButtons();
                    Log.i(TAG,
                            "Current position = " + mCurrentItemPosition + " position " + position);
                    mMainListAdapter.resetStyle();
                    mCurrentItemPosition = position;
                    mMainListAdapter.setCurrentElement(mCurrentItemPosition);
                    mMainListAdapter.setChosenStyle(view);

                    mPlayButton.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Picasso.with(getActivity()).load(R.drawable.tv_banner_placeholder)
                                .into(mChannelLogo);
                    }

                    clearTabs();
                    loadChannel(position);
                }

                // Updated on every click, including the one that triggered playback, so each
                // further quick click on the same row counts as another double tap.
                mTimeOfLastClickOnChannelItem = System.currentTimeMillis();
            }
        });

        // Defaults to the first row unless the notification id matches a channel; the row is
        // styled and checked before its data is requested.
        int initialChannelPosition = getInitialChannelPosition(0);
        mCurrentItemPosition = initialChannelPosition;
        mMainListAdapter.setCurrentElement(initialChannelPosition);
        mMainListAdapter.setChosenStyle(initialChannelPosition, rootView);

        mDataListView.setItemChecked(initialChannelPosition, true);
        loadChannel(initialChannelPosition);
    }

    /**
     * Scans mDataList in order and returns the index of the first channel whose id equals
     * mNotificationItemId; with no id, or no match, defaultPosition is returned. For example, if
     * the id matches the fourth channel, the result is 3.
     */
    protected int getInitialChannelPosition(int defaultPosition) {
        if (!StringUtils.nullOrEmpty(mNotificationItemId)) {
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                ChannelVideoItemEntity channel = mDataList.get(i);
                if (mNotificationItemId.equals(channel.getId())) {
                    return i;
                }
            }
        }

        return defaultPosition;
    }

    /**
     * Turns the preview's favourite and lock indicators off while the next channel loads; the
     * reply sets them again.
     */
    protected void resetButtons() {
        if (viewsAreAvailable()) {
            mFavoriteImg.setActivated(false);
            if (mLockImg != null) {
                mLockImg.setActivated(false);
            }
        }
    }

    /**
     * Skipped until tabs have been created once; after that every call clears them, since the spec
     * fields are never reset.
     */
    protected void clearTabs() {
        if (tabSpec1 != null || tabSpec2 != null) {
            if (tabHost.getTabWidget() != null) {
                tabHost.clearAllTabs();
            }
        }
    }

    /**
     * Needs the host to be an ActivityWithListAndPreviewSection, and position must index its data
     * list. The request asks for the channel's programs up to seven days ahead.
     */
    protected void loadChannel(int position) {
        if (((ActivityWithListAndPreviewSection) getActivity()).getDataList() == null) {
            return;
        }
        mCurrentItem = (ChannelVideoItemEntity) ((ActivityWithListAndPreviewSection) getActivity())
                .getDataList().get(position);
        Log.i(TAG,mCurrentItem.toString());
        mCurrentChannelName = mCurrentItem.getTitle();
        mChannelHeader.setText(mCurrentChannelName);

        GeneralRequestBuilder request = ApiUtils.getBuilder();
        request.addItemId(mCurrentItem.getId()).addAfterDays("7");

        mSocialButtonController.setButtonsListeners(mCurrentItem, getActivity());
        mCurrentChannelLoaded = false;
        mScheduleProgress.setVisibility(View.VISIBLE);
        // Two copies are kept. requestedId is captured per request and checked on failure, while
        // success compares the reply's own item id with the current mLastLoadingID. If the user
        // picks A and then B, a late reply for A no longer matches B and is dropped.
        mLastLoadingID = mCurrentItem.getId();
        final String requestedId = mLastLoadingID;
        mNetworkManager
                .getChannelWithProgram(request, new NetworkManager.ApiServiceCallback<ChannelWithProgramEntity>() {
                    @Override
                    public void onSuccess(ChannelWithProgramEntity data) {
                        // The reply can arrive after the view is torn down, when the bound views
                        // are gone.
                        if(viewsAreDestroyed()){
                            return;
                        }

                        // A null reply is ignored, so the progress indicator and the loaded flag
                        // keep their current state.
                        if (data == null) {
                            return;
                        }
                        // Ignore responses for a channel that is no longer the one being loaded
                        String itemId = data.getItemId();
                        if (itemId != null && itemId.equals(mLastLoadingID)) {
                            mScheduleProgress.setVisibility(View.GONE);
                            // Must run before fillTabs reads currentProgramList, which
                            // updateScheduleSection sets and then uses to build the tabs.
                            updateScheduleSection(data);
                            if (mPlayButton != null) {
                                mPlayButton.setVisibility(View.VISIBLE);
                            }
                            mFavoriteImg.setActivated(data.isFavorite());
                            if (mLockImg != null) {
                                mLockImg.setActivated(mCurrentItem.isUnderParentalProtect());
                            }
                            loadBanner(data);
                            // Runs after the VISIBLE above, so the final visibility depends only
                            // on whether the channel is free.
                            configurePlayButton();
                            mCurrentChannelLoaded = true;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "Can't get channel.", t);
                        // Failures for a channel the user has already left are ignored so they
                        // cannot hide the progress of the newer request.
                        if (viewsAreDestroyed() || !requestedId.equals(mLastLoadingID)) {
                            return;
                        }
                        mScheduleProgress.setVisibility(View.GONE);
                        configurePlayButton();
                    }
                });
    }

    /**
     * Shows the play button only for free channels; the button may be missing from the layout.
     */
    private void configurePlayButton() {
        if (mPlayButton != null) {
            if (mCurrentItem.isFree()) {
                mPlayButton.setVisibility(View.VISIBLE);
            } else {
                mPlayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no icon URL the logo keeps whatever it showed, which after a row change is the
     * placeholder loaded in the click handler.
     */
    protected void loadBanner(ChannelWithProgramEntity channelEntity) {
        if (!StringUtils.nullOrEmpty(channelEntity.getIcon())) {
            Picasso.with(getActivity()).load(channelEntity.getIcon())
                    .placeholder(R.drawable.tv_banner_placeholder).into(mChannelLogo);
        }
    }

    /**
     * Copies the selected channel's purchase info into every program before the schedule adapter
     * sees them; a null program list skips the copy, and the tabs are still rebuilt.
     */
    protected void updateScheduleSection(ChannelWithProgramEntity channelWithProgramEntity) {
        currentProgramList = channelWithProgramEntity.getProgramEntities();
        if (currentProgramList != null) {
            for (ProgramEntity program : currentProgramList) {
                program.copyPurchaseInfo(mCurrentItem);
            }
        }
        mCurrentChannelId = Integer
                .parseInt(channelWithProgramEntity.getId());
        fillTabs(mCurrentItem);
    }

    /**
     * Removes and recreates both tabs on each call. The factory builds the schedule list for
     * "tag1" and the info panel for "tag2"; a free channel opens on the schedule tab and any other
     * channel opens on the info tab with the upsell banner.
     */
    protected void fillTabs(final ChannelVideoItemEntity fullChannel) {
        if (viewsAreAvailable()) {
            clearTabs();
            TabHost.TabContentFactory tabContentFactory = new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    Log.i(TAG, "tabFactory tag = " + tag);
                    View returnView = null;
                    if ("tag1".equals(tag)) {
                        StickyListHeadersListView listView =
                                new StickyListHeadersListView(getActivity());
                        listView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        listView.setDivider(getResources()
                                .getDrawable(R.drawable.list_divider_no_padding));
                        // A new schedule adapter is made each time the tab content is built,
                        // replacing the previous one held in mTVScheduleAdapter.
                        mTVScheduleAdapter = new TVScheduleAdapter<>(true);
                        listView.setAdapter(mTVScheduleAdapter);
                        mTVScheduleAdapter.setIsOwnChannel(mCurrentItem.isOwnChannel());
                        mTVScheduleAdapter.swapData(currentProgramList);
                        // Scrolls so the program just before the live one sits at the top.
                        listView.setSelection(getShowedPosition());
                        listView.setOnItemClickListener(mScheduleItemClickListener);
                        returnView = listView;
                    } else if ("tag2".equals(tag)) {
                        RelativeLayout linearLayout = (RelativeLayout) getActivity()
                                .getLayoutInflater().inflate(R.layout.tab_tv_channels_info, null);
                        TextView tv = (TextView) linearLayout
                                .findViewById(R.id.channel_category_definition);
                        tv.setText(fullChannel.getGenreSingular());
                        tv = (TextView) linearLayout.findViewById(R.id.channel_description);
                        Log.i(TAG, "Description === " + fullChannel.getDescription());
                        tv.setText(fullChannel.getDescription());
                        RelativeLayout root = (RelativeLayout) linearLayout.findViewById(R.id.tab2);
                        // For free channels any banner previously added by loadUpsellBanner is
                        // removed from this panel.
                        if(fullChannel.isFree()){
                            root.removeView(mUpSellBunnerView);
                        }else {
                            loadUpsellBanner(root, fullChannel);
                        }
                        returnView = linearLayout;
                    }
                    return returnView;
                }
            };
            // Required before adding tabs when the TabHost comes from a layout rather than a
            // TabActivity.
            tabHost.setup();
            tabSpec1 = tabHost.newTabSpec("tag1");
            View tabHeader = getActivity().getLayoutInflater()
                    .inflate(R.layout.tab_header_tv_channels, null);
            TextView headerTV = (TextView) tabHeader.findViewById(R.id.tab_header_text);
            headerTV.setText(getFirstTabHeader());
            tabSpec1.setIndicator(tabHeader);
            tabSpec1.setContent(tabContentFactory);
            tabHost.addTab(tabSpec1);
            tabSpec2 = tabHost.newTabSpec("tag2");
            tabHeader = getActivity().getLayoutInflater()
                    .inflate(R.layout.tab_header_tv_channels, null);
            headerTV = (TextView) tabHeader.findViewById(R.id.tab_header_text);
            headerTV.setText(getResources().getString(R.string.tab_tv_channels_info));
            tabSpec2.setIndicator(tabHeader);
            tabSpec2.setContent(tabContentFactory);
            tabHost.addTab(tabSpec2);
            // Paid channels open on the info tab so the upsell banner is shown first.
            if(fullChannel.isFree()){
                tabHost.setCurrentTabByTag("tag1");
            }else {
                tabHost.setCurrentTabByTag("tag2");
            }
        }
    }

    /**
     * The banner most recently inflated by loadUpsellBanner, replaced on each call.
     */
    private View mUpSellBunnerView;

    /**
     * Inflating with root but without attaching yields RelativeLayout parameters, which the cast
     * below needs in order to pin the banner to the bottom. By default a tap runs the subscription
     * check. When the feature manager reports tariff info or in-app subscriptions, that listener
     * is replaced by one that hands the channel's subscription to the solution manager.
     */
    private void loadUpsellBanner(RelativeLayout root, final ChannelVideoItemEntity fullChannel) {
        if (getActivity() == null) {
            return;
        }

        mUpSellBunnerView =
                LayoutInflater.from(getActivity()).inflate(R.layout.tv_mini_upsell, root, false);
        mUpSellBunnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SubscriptionManager().passSubscriptionCheck(getActivity(), fullChannel);
            }
        });

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mUpSellBunnerView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mUpSellBunnerView.setLayoutParams(layoutParams);

        UpSellPosterViewHolder viewHolder = new UpSellPosterViewHolder(mUpSellBunnerView);
        UpSellPoster bannerMessageFiller = new UpSellPoster(viewHolder);
        bannerMessageFiller
                .setMessages(fullChannel.getSubscription(), ContentType.LiveTv);
        if (AppFactory.getFeatureManager().hasTariffsInfo() ||
                AppFactory.getFeatureManager().hasInappSubs()) {
            mUpSellBunnerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppFactory.getSolutionManager()
                            .onUpsellBunnerClicked(getActivity(), fullChannel.getSubscription());
                }
            });

        }
        root.addView(mUpSellBunnerView);
    }

    @Override
    protected void setTitle() {
        // The header text comes from the "TITLE" argument, and this runs after binding so the view
        // exists.
        mChannelsHeader.setText(getStringParam("TITLE"));
    }

    /**
     * Returns the index of the first live program minus one, never below 0, and 0 when no program
     * is live or the list is null. For programs [past, past, live] the live one is at 2, so 1 is
     * returned; a live program at 0 gives 0.
     */
    public int getShowedPosition() {
        int position = 0;
        if (currentProgramList != null) {
            for (ProgramEntity program : currentProgramList) {
                if (program.isOnline()) {
                    return position - 1 >= 0 ? position - 1 : 0;
                }
                position++;
            }
        }
        return 0;
    }

    /**
     * Builds a new ChannelAdapter each call, applying the favourites-only flag set before view
     * creation.
     */
    protected IAdapterForFloatingButtons getMainListAdapter() {
        ChannelAdapter adapter = new ChannelAdapter();
        adapter.setFavoritesOnly(mIsFavoritesOnly);
        return adapter;
    }

    /**
     * Title of the schedule tab, kept in a method so a subclass can change it.
     */
    protected String getFirstTabHeader() {
        return getResources().getString(R.string.tab_tv_channels_schedule);
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    @Override
    protected void swapData(String searchRequest) {

    }

    /**
     * Must be called before onCreateView to affect the adapter built there.
     */
    public void setIsFavoritesOnly(boolean isFavoritesOnly) {
        mIsFavoritesOnly = isFavoritesOnly;
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mCurrentItem != null && mCurrentItem.getId().equals(event.getId())) {
            mCurrentItem.setIsFavourite(event.isFavourite());
        }
        if (mMainListAdapter != null) {
            int adapterSize = mMainListAdapter.getCount();
            for (int i = 0; i < adapterSize; i++) {
                ChannelVideoItemEntity entity = (ChannelVideoItemEntity) mMainListAdapter.getItem(i);
                if (entity.getId().equals(event.getId())) {
                    entity.setIsFavourite(event.isFavourite());
                }
            }
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mCurrentItem != null && mCurrentItem.getId().equals(event.getId())) {
            mCurrentItem.setIsUnderParentalProtect(event.isUnderParentalProtect());
        }
        if (mMainListAdapter != null) {
            int adapterSize = mMainListAdapter.getCount();
            for (int i = 0; i < adapterSize; i++) {
                ChannelVideoItemEntity entity = (ChannelVideoItemEntity) mMainListAdapter.getItem(i);
                if (entity.getId().equals(event.getId())) {
                    entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            mMainListAdapter.notifyDataSetChanged();
        }
    }

}
