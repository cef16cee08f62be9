/*
 * Runs the phone search screen. When the view is created it loads the channel list to fill maps
 * from channel id to title and to icon, and only then wires the action bar's search field. Each
 * edit bumps mQueryId and, for two or more characters, requests page "0". SearchCallback replaces
 * the result list and adapter for the current id, and the endless scroll listener calls
 * getNextPage while hasMore is positive so that NextSearchCallback appends filtered items. A click
 * on a result is routed by adapter type, usually through a parental access check, before the
 * player or a video card screen opens.
 */
package ua.solletec.olltv.ui.phone.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.search.SearchService;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.search.SearchListEntity;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.phone.adapters.search.PhoneSearchAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.utils.KeyboardUtils;
import ua.solletec.olltv.utils.SocialButtonsController;

public class SearchFragmentPhone extends PhoneFragment {

    private static final String TAG = "SearchFragmentPhone";

    private Unbinder unbinder;

    @BindView(R.id.emptyRoot)
    protected RelativeLayout emptyRoot;

    @BindView(R.id.search_results_list)
    protected StickyListHeadersListView resultList;

    @BindView(R.id.middle_progress_circle)
    protected ProgressBar middleProgressBar;

    @BindView(R.id.bottom_progress_circle)
    protected ProgressBar bottomProgressBar;

    @BindView(R.id.noResultsText)
    protected TextView mNoResultsText;

    /**
     * Maps channel id to channel title, filled from the first list returned by getAllChannels. It
     * is passed to EntitiesConverter when a programme result is opened, so it stays empty if the
     * channel request failed or returned no data.
     */
    protected HashMap<String, String> channelsName = new HashMap<>();
    /**
     * Maps channel id to icon path, filled in the same loop as channelsName; in this class it is
     * read only through getChannelsLogoMap.
     */
    protected HashMap<String, String> channelsLogo = new HashMap<>();

    protected PhoneSearchAdapter adapter;
    protected LinkedList<SearchEntity> searchResultList;
    /**
     * Copied from the last response's hasMore(); the scroll listener asks for more only while it
     * is above zero, and getSearchResults resets it to 0 so no next page is requested while a
     * fresh first page is pending.
     */
    protected int hasMore;
    /**
     * Page token from the last response that reported more results; it is not cleared when a
     * response reports none, because hasMore alone gates its use.
     */
    protected String nextPage;
    /**
     * Current text of the search field, re-read on every edit; it is reused for next-page requests
     * and analytics labels.
     */
    protected String query;

    protected PlayerLauncher playerLauncher;
    private SearchService mSearchService;
    private ChannelsService mChannelService;

    // Incremented on every query change; responses carrying an older id are ignored
    long mQueryId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_phone, container, false);
        // Fills the @BindView fields; resultList is used further down in this method, so binding
        // has to come first.
        unbinder = ButterKnife.bind(this, view);

        // Both services must exist before the channel request below and before any search that
        // configureActionBar may start.
        initService();
        // configureActionBar is called only from this request's callbacks, so the search field gets
        // its listeners only after the channel list request completes. If the request fails, the
        // listeners are still attached, without channel data.
        mChannelService.getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> body = response.body();

                // The reply can arrive after the view is gone, and configureActionBar works on
                // bound views, so nothing is done then.
                if (viewsAreDestroyed()) {
                    return;
                }
                if (body == null || body.isEmpty()) {
                    configureActionBar();
                    return;
                }

                // Only the first returned list is read. channelsName is later used to convert
                // programme results, so it must be filled before a programme result is opened.
                for (int i = 0; i < body.get(0).getItems().size(); i++) {
                    setChannelsNameMap(body.get(0).getItems().get(i).getId(), body.get(0).getItems().get(i).getTitle());
                    setChannelsLogoMap(body.get(0).getItems().get(i).getId(), body.get(0).getItems().get(i).getIconPath());
                }
                configureActionBar();
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable throwable) {
                if (!viewsAreDestroyed()) {
                    configureActionBar();
                }
            }
        });
        // onLoadMoreDown returns true when a next-page request was sent and false once the last
        // response reported no more pages; passing mQueryId lets NextSearchCallback drop a page
        // that belongs to an older query.
        resultList.setOnScrollListener(new EndlessScrollListener(7) {
            @Override
            public boolean onLoadMoreDown(int topItemPos, int dy) {
                if (hasMore > 0) {
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    getNextPage(query, nextPage, mQueryId);
                    return true;
                }
                return false;
            }
        });

        // Kept final so the click handlers and parental callbacks below can log with it.
        final AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                KeyboardUtils.hideSoftKeyboard(getActivity());
                playerLauncher = new PlayerLauncher();
                // The adapter's type string chooses how the item opens; a type not listed here
                // makes the click do nothing except hide the keyboard.
                switch (adapter.getType(position)) {
                    case "type_channel":
                        // For a channel, the search entity is turned into a live programme only
                        // after parental access is granted; the views check guards against a grant
                        // arriving after the view is gone.
                        ParentalAccessCallback callbackChannel = new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                if (logger.isAnalyticsEnabled()) {
                                logger.contentSearched("TV_CHANNELS", query);
                                }
                                TvProgram program = EntitiesConverter.searchResultToLiveProgram(adapter.getItem(position));
                                playerLauncher.startPlayerActivityForProgram(getContext(), program);
                            }
                        };
                        if (null != getActivity()) {
                            SocialButtonsController.checkIfUnderParentalControl(adapter.getItem(position), getActivity(), callbackChannel);
                        }
                        break;
                    case "type_programs":
                        ParentalAccessCallback callbackProgram = new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                if (logger.isAnalyticsEnabled()) {
                                logger.contentSearched("TV_PROGRAMS", query);
                                }
                                // Programme conversion needs channelsName to resolve the channel,
                                // so a programme opened before the channel request finished gets
                                // an empty map.
                                TvProgram program = EntitiesConverter.searchResultToTvProgram(adapter.getItem(position), channelsName);
                                playerLauncher.startPlayerActivityForProgram(getContext(), program);
                            }
                        };
                        if (null != getActivity()) {
                            SocialButtonsController.checkIfUnderParentalControl(adapter.getItem(position), getActivity(), callbackProgram);
                        }
                        break;
                    case "type_video":
                        // Football videos skip the parental check and start the player directly;
                        // the break inside this branch leaves the switch so the video card path
                        // below is not taken.
                        if(adapter.getItem(position).isFootball() && isAdded()) {
                            if (logger.isAnalyticsEnabled()) {
                            logger.contentSearched("VOD", query);
                            }
                            PlayerLauncher playerLauncher = new PlayerLauncher();
                            playerLauncher.startPlayerActivityForFootballFromSearch(getActivity(), adapter.getItem(position));
                            break;
                        }

                        // Other videos open the feature manager's video card activity with the id,
                        // the title and the entity itself as extras; the Parcelable cast needs the
                        // entity to implement Parcelable at runtime.
                        final ParentalAccessCallback callback = new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                if (logger.isAnalyticsEnabled()) {
                                logger.contentSearched("VOD", query);
                                }
                                Intent intent = new Intent(getActivity(), AppFactory
                                        .getFeatureManager()
                                        .getVideoCardClass());

                                intent.putExtra("ID", adapter.getItem(position).getId());
                                intent.putExtra("movie.title", adapter.getItem(position).getTitle());
                                intent.putExtra("movie.item", (Parcelable) adapter.getItem(position));
                                // Adds the "MEDIA_ID" extra with "amedia" when the entry at this
                                // position reports isAmedia.
                                if(searchResultList.get(position).isAmedia()){
                                    intent.putExtra("MEDIA_ID", "amedia");
                                }
                                startActivity(intent);
                            }
                        };
                        if (isAdded()) {
                            SocialButtonsController.checkIfUnderParentalControl(adapter.getItem(position), getActivity(), callback);
                        }
                        break;
                }
            }
        });
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    public void setChannelsNameMap(String key, String value) {
        this.channelsName.put(key, value);
    }

    /**
     * Returns the field itself, so callers read and can change the same map the click handlers
     * use.
     */
    public HashMap getChannelsNameMap() {
        return this.channelsName;
    }

    public void setChannelsLogoMap(String key, String value) {
        this.channelsLogo.put(key, value);
    }

    public HashMap getChannelsLogoMap() {
        return this.channelsLogo;
    }

    private void initService() {
        mSearchService = ServiceGenerator.createService(SearchService.class);
        mChannelService = ServiceGenerator.createService(ChannelsService.class);
    }

    private void configureActionBar() {
        // The cast needs the host activity to be an AppCompatActivity; without an action bar,
        // custom view or search field, no listeners are attached and no search starts.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && actionBar.getCustomView() != null) {
            final EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.search_field);
            if (searchField == null || searchField.getText() == null) {
                return;
            }

            // Text already in the field is searched once with the current mQueryId and no
            // increment; unlike the watcher, this check is only for emptiness, so a single
            // character is searched too.
            query = searchField.getText().toString();
            if (!TextUtils.isEmpty(query)) {
                getSearchResults(query, "0", mQueryId);
            }

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    Log.d(TAG, " mQueryId " + mQueryId);
                    // Incrementing before the request makes every reply still in flight stale.
                    // Typing "a", "b", "c" from id 0 gives ids 1, 2 and 3; only "ab" (id 2) and
                    // "abc" (id 3) are requested, and a late reply for "ab" no longer matches 3
                    // and is dropped.
                    mQueryId += 1;
                    Log.d(TAG, " mQueryId incremented " + mQueryId);

                    query = searchField.getText().toString();
                    if (!TextUtils.isEmpty(query) && searchField.getText().length() > 1) {
                        getSearchResults(query, "0", mQueryId);
                    }

                    // An empty field drops the old results and hides the list, the empty view and
                    // both spinners.
                    if(searchField.getText().length() < 1){
                        clearSearchData();
                        emptyRoot.setVisibility(View.GONE);
                        resultList.setVisibility(View.GONE);
                        middleProgressBar.setVisibility(View.GONE);
                        bottomProgressBar.setVisibility(View.GONE);
                    }

                    // A single character sends no request and shows the no-results message in
                    // place of the list.
                    if(searchField.getText().length() == 1){
                        resultList.setVisibility(View.GONE);
                        middleProgressBar.setVisibility(View.GONE);
                        mNoResultsText.setText(R.string.search_no_results);
                        emptyRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // For the delete key it repeats the increment, re-query and clear steps, but without
            // the one-character branch; returning false leaves the event unconsumed, so the field
            // still handles the key.
            searchField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        Log.d(TAG, " mQueryId " + mQueryId);
                        mQueryId += 1;
                        Log.d(TAG, " mQueryId incremented " + mQueryId);

                        query = searchField.getText().toString();
                        if (!TextUtils.isEmpty(query) && searchField.getText().length() > 1) {
                            getSearchResults(query, "0", mQueryId);
                        }
                        if(searchField.getText().length() < 1){
                            clearSearchData();
                            emptyRoot.setVisibility(View.GONE);
                            resultList.setVisibility(View.GONE);
                            middleProgressBar.setVisibility(View.GONE);
                            bottomProgressBar.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean pressed = false;
                    // IME actions may come with a null KeyEvent, so Enter is detected only when an
                    // event is present.
                    if(keyEvent != null) {
                        pressed = keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                    }

                    // Enter or Done on an empty field shows the prompt to type a query and
                    // consumes the action; in every other case it returns false and the default
                    // handling goes on.
                    if((pressed || actionId == EditorInfo.IME_ACTION_DONE) && searchField.getText().length() == 0){
                        mNoResultsText.setText(R.string.enter_search_query);
                        emptyRoot.setVisibility(View.VISIBLE);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void clearSearchData() {
        // Empties the list in place and refreshes the adapter; when the list is null or already
        // empty nothing happens.
        if (searchResultList != null && !searchResultList.isEmpty()) {
            searchResultList.clear();
            if (null != adapter) adapter.notifyDataSetChanged();
        }
    }

    private void getSearchResults(String query, String page, long queryId) {
        // hasMore is reset before the call so scrolling cannot ask for a next page of the previous
        // query while this one is pending; the id is stored in the callback and compared with
        // mQueryId when the reply comes.
        hasMore = 0;
        middleProgressBar.setVisibility(View.VISIBLE);
        mSearchService.getSearchResults(query, page)
                .enqueue(new SearchCallback(queryId));
    }

    private LinkedList<SearchEntity> filterErotic(LinkedList<SearchEntity> allItems) {
        // Removes, in place, items whose genre equals either localized string regardless of case,
        // and returns the same list; a null genre never matches, so those items stay.
        Iterator<SearchEntity> iterator = allItems.iterator();
        while (iterator.hasNext()) {
            SearchEntity item = iterator.next();
            if (getResources().getString(R.string.erotic_ru).equalsIgnoreCase(item.getGenre()) || getResources().getString(R.string.erotic_ua).equalsIgnoreCase(item.getGenre()))
                iterator.remove();
        }

        return allItems;
    }

    private void getNextPage(String query, String page, long queryId) {
        // Unlike getSearchResults, this leaves hasMore and the middle spinner alone; the bottom
        // spinner is shown by the scroll listener before this is called.
        mSearchService.getSearchResults(query, page)
                .enqueue(new NextSearchCallback(queryId));
    }


    /**
     * Handles a first-page reply and holds the query id it was created with.
     */
    private class SearchCallback implements Callback<SearchListEntity> {

        long mCallbackRequestId = 0;

        public SearchCallback(long queryId) {
            this.mCallbackRequestId = queryId;
        }

        @Override
        public void onResponse(Call<SearchListEntity> call, Response<SearchListEntity> response) {

            final SearchListEntity body = response.body();

            // A reply without a body, with an id other than the current mQueryId, or after the
            // view is gone changes nothing.
            if (body == null || mCallbackRequestId != mQueryId || viewsAreDestroyed()) {
                return;
            }

            // The filtered list becomes the new backing list, replacing any earlier pages.
            searchResultList = filterErotic(body.getAllItems());

            if(body.getAllItems().isEmpty()) {
                mNoResultsText.setText(R.string.search_no_results);
                emptyRoot.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                middleProgressBar.setVisibility(View.GONE);
            } else {

                    emptyRoot.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    middleProgressBar.setVisibility(View.GONE);
            }

            // nextPage is updated only when more pages exist, so an earlier token is left in place
            // when the reply reports none.
            hasMore = body.hasMore();
            if (hasMore > 0) {
                nextPage = body.getPage();
            }

            // A new adapter is built on every first-page reply, and resultList switches to it.
            adapter = new PhoneSearchAdapter(searchResultList, SearchFragmentPhone.this);
            resultList.setAdapter(adapter);
        }

        @Override
        public void onFailure(Call<SearchListEntity> call, Throwable t) {
            if (viewsAreAvailable()) {
                middleProgressBar.setVisibility(View.GONE);
            }
            Log.e(TAG, "Can't get results.", t);
        }
    }

    /**
     * Handles a next-page reply and holds the query id that was current when scrolling asked for
     * it.
     */
    private class NextSearchCallback implements Callback<SearchListEntity> {

        long mCallbackRequestId = 0;

        public NextSearchCallback(long queryId) {
            this.mCallbackRequestId = queryId;
        }

        @Override
        public void onResponse(Call<SearchListEntity> call, Response<SearchListEntity> response) {

            final SearchListEntity body = response.body();

            // A reply for an older query only hides the bottom spinner.
            if (mCallbackRequestId != mQueryId && viewsAreAvailable()) {
                bottomProgressBar.setVisibility(View.GONE);
                return;
            }

            // A reply for the current query is filtered and appended to the existing list, then
            // paging state is updated the same way as for the first page.
            if (mCallbackRequestId == mQueryId && !viewsAreDestroyed()
                    && body != null) {
                bottomProgressBar.setVisibility(View.GONE);
                if (searchResultList != null) {
                    searchResultList.addAll(filterErotic(body.getAllItems()));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                hasMore = body.hasMore();
                if (hasMore > 0) {
                    nextPage = body.getPage();
                }
            }
        }

        @Override
        public void onFailure(Call<SearchListEntity> call, Throwable t) {
            if (viewsAreAvailable()) {
                bottomProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onParentalStatusChanged(final ParentalStatusChangeEvent event) {
        if (null != adapter && !adapter.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final SearchEntity item = adapter.getItem(i);
                if (event.getId().equals(item.getId())) {
                    item.setIsUnderParentalProtect(event.isUnderParentalProtect());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(final FavouriteStatusChangeEvent event) {
        if (null != adapter && !adapter.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final SearchEntity item = adapter.getItem(i);
                if (event.getId().equals(item.getId())) {
                    item.setIsFavourite(event.isFavourite());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the trial banner feature is on, the banner timer is stopped and a BannerChangeEvent
        // with both flags false is posted on the bus each time the screen resumes.
        if(AppFactory.getFeatureManager().trialBannerEnabled()){
            OllTvApplication.stopBannerTimer();
            BusWrapper.INSTANCE.post(new BannerChangeEvent(false, false));
        }
    }
}
