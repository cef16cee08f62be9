/*
 * Shows the channel list for one category with each channel's current programme, and opens the
 * player for a tapped channel. onCreateView builds the adapter and service, then calls
 * loadChannels, which fetches every channel in the background and hands the first returned block
 * to showChannels. showChannels filters that block by getCategory(), fills the adapter, rebuilds
 * the activity's genre menu from the unfiltered list, and handles a pending channel id argument.
 * Event-bus handlers later either change flags on the adapter's channel objects in place or run
 * loadChannels again.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.SimpleMenuListEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The channels tab of the phone TV screen: the channel list with each channel's current
 * programme, under a genres bar. The "Category" argument narrows the list to favourites or to one
 * genre; a tap opens the channel's player.
 */
public class TVChannelsFragmentPhone extends PhoneFragment implements GenresNavigationHolder {

    private static final String TAG = "TVChannelsFragmentPhone";
    /**
     * Id of a channel to open once the list arrives; openChannelFromNotification reads it and then
     * removes it.
     */
    public static final String ARG_ITEM_ID = "oll.constants.item_id";
    public static final String ARG_GENRE_TITLE = "genre.title";
    public static final String ARG_CATEGORY = "Category";
    /**
     * Category value that keeps only channels whose isFavorite() is true; it is also the menu key
     * for favourites.
     */
    public static final String CATEGORY_FAVORITES = "favorites";

    private View mGenresTop;
    private TextView mGenreTitle;
    private ListView mChannelsList;
    private View mProgress;
    private View mEmpty;
    /**
     * Holds the filtered list; the event handlers read and change its channel objects directly.
     */
    private ChannelsAdapter mAdapter;
    private ChannelsService mChannelsService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_channels_phone, container, false);
        mGenresTop = view.findViewById(R.id.video_library_genres_top);
        mGenreTitle = view.findViewById(R.id.genre_name);
        mChannelsList = view.findViewById(R.id.channels_list);
        mProgress = view.findViewById(R.id.channels_progress);
        mEmpty = view.findViewById(R.id.channels_empty);

        String title = getStringParam(ARG_GENRE_TITLE);
        // Without a genre title argument, the header falls back to the all-channels label.
        setGenresTitle(title != null ? title : getString(R.string.all_channels));

        mAdapter = new ChannelsAdapter();
        mChannelsList.setAdapter(mAdapter);
        mChannelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItem returns the channel at that row in the filtered list, so the player gets
                // the channel the row shows.
                Navigator.navigateToTvPlayer(getActivity(), mAdapter.getItem(position));
            }
        });

        // The service must exist before loadChannels, which uses it at once; each new view builds
        // a new service and loads again.
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
        loadChannels();
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return Unbinder.EMPTY;
    }

    /**
     * The category the list is narrowed to: "favorites", a genre id, or empty for all channels.
     */
    protected String getCategory() {
        return getStringParam(ARG_CATEGORY);
    }

    private void loadChannels() {
        // The spinner stays visible until the callback hides it, on success or failure.
        mProgress.setVisibility(View.VISIBLE);
        mChannelsService.getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                // A reply can arrive after the view is gone; when viewsAreDestroyed() is true the
                // result is dropped without touching any view.
                if (viewsAreDestroyed()) {
                    return;
                }
                mProgress.setVisibility(View.GONE);
                List<ItemsListEntity> blocks = response.body();
                // Only the first block of the reply is used; a null body, an empty list or a block
                // with null items all become an empty list, which then shows the empty view.
                List<ChannelVideoItemEntity> channels = blocks != null && !blocks.isEmpty() && blocks.get(0).getItems() != null
                        ? blocks.get(0).getItems() : new ArrayList<ChannelVideoItemEntity>();
                showChannels(channels);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                // On failure the adapter keeps whatever it held before; only the spinner is hidden
                // and the empty view is shown.
                Log.e(TAG, "Can't load channels.", t);
                if (viewsAreAvailable()) {
                    mProgress.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showChannels(List<ChannelVideoItemEntity> allChannels) {
        // The category is read again on each load, so a subclass that overrides getCategory
        // changes the filter without other changes.
        String category = getCategory();
        List<ChannelVideoItemEntity> shown = new ArrayList<>();
        for (ChannelVideoItemEntity channel : allChannels) {
            if (matchesCategory(channel, category)) {
                shown.add(channel);
            }
        }
        mAdapter.setChannels(shown);
        // The empty view is set both ways, so a reload that finds channels hides an empty view
        // shown earlier.
        mEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);

        // The menu is built from every channel, not the filtered ones, so genres stay listed even
        // when the current category hides their channels.
        if (getActivity() instanceof MenuHolderActivity) {
            ((MenuHolderActivity) getActivity()).setMenu(createMenu(allChannels), 0, this);
        }
        // The full list is searched, so a channel named by the argument opens even when the
        // current category filters it out.
        openChannelFromNotification(allChannels);
    }

    /**
     * Null or empty keeps every channel; otherwise the category is a known key or a numeric genre
     * id. Example: "12" becomes Integer 12 and keeps channels whose genres list contains 12, while
     * "abc" throws NumberFormatException and keeps none.
     */
    private static boolean matchesCategory(ChannelVideoItemEntity channel, String category) {
        if (StringUtils.nullOrEmpty(category)) {
            return true;
        }
        if (CATEGORY_FAVORITES.equals(category)) {
            return channel.isFavorite();
        }
        // This key keeps only channels for which isFree() is true.
        if ("my_channels".equals(category)) {
            return channel.isFree();
        }
        try {
            // A channel with no genres list never matches a genre id.
            return channel.getGenres() != null && channel.getGenres().contains(Integer.valueOf(category));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * All channels, the favourites, then one entry per genre the channels have.
     */
    private ArrayList<SimpleMenuListEntity> createMenu(List<ChannelVideoItemEntity> channels) {
        ArrayList<SimpleMenuListEntity> menu = new ArrayList<>();
        // The empty key for all channels matches the null-or-empty rule in matchesCategory.
        menu.add(new SimpleMenuListEntity(getString(R.string.all_channels), ""));
        menu.add(new SimpleMenuListEntity(getString(R.string.favorite_channels), CATEGORY_FAVORITES));
        // The map keeps genres in first-seen order, one entry per id.
        Map<String, String> genres = new LinkedHashMap<>();
        for (ChannelVideoItemEntity channel : channels) {
            // A channel adds a genre only when it has both a genre id list and a genre title; only
            // its first id is used, paired with that title.
            if (channel.getGenres() != null && !channel.getGenres().isEmpty() && !StringUtils.nullOrEmpty(channel.getGenre())) {
                String id = String.valueOf(channel.getGenres().get(0));
                // The first title seen for an id wins. Example: channels with first ids 5, 3, 5
                // give menu entries for 5 then 3.
                if (!genres.containsKey(id)) {
                    genres.put(id, channel.getGenre());
                }
            }
        }
        for (Map.Entry<String, String> genre : genres.entrySet()) {
            menu.add(new SimpleMenuListEntity(genre.getValue(), genre.getKey()));
        }
        return menu;
    }

    /**
     * A push about a channel opens it once, when the list has it.
     */
    private void openChannelFromNotification(List<ChannelVideoItemEntity> channels) {
        // Returns early when the argument is absent, which is the usual case for a load not
        // started from a push.
        String itemId = getStringParam(ARG_ITEM_ID);
        if (itemId == null) {
            return;
        }
        // The id is removed before the search, so later reloads from subscription or favourite
        // events never open the channel again, whether it was found or not.
        getArguments().remove(ARG_ITEM_ID);
        for (ChannelVideoItemEntity channel : channels) {
            if (itemId.equals(channel.getId())) {
                Navigator.navigateToTvPlayer(getActivity(), channel);
                return;
            }
        }
    }

    @Override
    public void setGenresTitle(String title) {
        mGenreTitle.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (viewsAreDestroyed()) {
            return;
        }
        // In the favourites category a change alters which channels belong in the list, so the
        // whole list is reloaded instead of one flag being updated.
        if (CATEGORY_FAVORITES.equals(getCategory())) {
            loadChannels();
            return;
        }
        // Otherwise every listed channel with the event's id gets the new flag, and the redraw
        // shows or hides its favourite mark.
        for (ChannelVideoItemEntity channel : mAdapter.mChannels) {
            if (channel.getId() != null && channel.getId().equals(event.getId())) {
                channel.setIsFavourite(event.isFavourite());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (viewsAreDestroyed()) {
            return;
        }
        // Parental lock never changes list membership, so the lock flag is updated in place with
        // no reload.
        for (ChannelVideoItemEntity channel : mAdapter.mChannels) {
            if (channel.getId() != null && channel.getId().equals(event.getId())) {
                channel.setIsUnderParentalProtect(event.isUnderParentalProtect());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!viewsAreDestroyed()) {
            // A subscription change can change what the server returns, so the whole list is
            // fetched again.
            loadChannels();
        }
    }

    /**
     * A row per channel: logo, name, current programme, and marks for favourite, parental lock
     * and paid channels.
     */
    private static class ChannelsAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount works before the first load; setChannels replaces the reference
         * rather than copying the list.
         */
        private List<ChannelVideoItemEntity> mChannels = new ArrayList<>();

        void setChannels(List<ChannelVideoItemEntity> channels) {
            mChannels = channels;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mChannels.size();
        }

        @Override
        public ChannelVideoItemEntity getItem(int position) {
            return mChannels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Context context = parent.getContext();
            // Rows are recycled, so every field and mark below is set on each call, both ways, to
            // clear values left by the row's earlier channel.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_phone_channel, parent, false);
            }
            ChannelVideoItemEntity channel = getItem(position);
            ((TextView) view.findViewById(R.id.channel_name)).setText(channel.getTitle());
            ((TextView) view.findViewById(R.id.channel_program)).setText(channel.getDescr());
            ImageView logo = view.findViewById(R.id.channel_logo);
            // Without an icon path the logo is reset to the placeholder, so a recycled row does
            // not keep another channel's logo.
            if (!StringUtils.nullOrEmpty(channel.getIconPath())) {
                Picasso.with(context).load(channel.getIconPath())
                        .placeholder(R.drawable.radio_channel_icon_placeholder).into(logo);
            } else {
                logo.setImageResource(R.drawable.radio_channel_icon_placeholder);
            }
            view.findViewById(R.id.channel_fav).setVisibility(channel.isFavorite() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.channel_lock).setVisibility(channel.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
            // The paid mark is the reverse of isFree(): it shows on every channel that is not
            // free.
            view.findViewById(R.id.channel_paid).setVisibility(channel.isFree() ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
