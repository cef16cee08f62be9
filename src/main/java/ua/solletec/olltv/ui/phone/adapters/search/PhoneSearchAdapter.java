/*
 * Adapts search results to a sticky-header list and picks each row's subtitle and image by its
 * search type. Programme rows take the channel's name and logo from maps held by the search
 * fragment, keyed by the channel id that EntitiesConverter derives from the result. When a map
 * lacks that channel, the row falls back to the result's own fields. getType feeds row binding,
 * the header title and the header id, so all three agree on each row's kind.
 */
package ua.solletec.olltv.ui.phone.adapters.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.ui.phone.fragments.search.SearchFragmentPhone;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Search results under a sticky header per kind: channels, programmes and videos. A channel row
 * shows its logo, a programme row the channel it runs on, a video row its genre.
 */
public class PhoneSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LinkedList<SearchEntity> mItems;
    private final SearchFragmentPhone mFragment;

    public PhoneSearchAdapter(LinkedList<SearchEntity> items, SearchFragmentPhone fragment) {
        // A null list becomes empty; a given list is kept, so changes the caller makes to it show
        // after a refresh.
        mItems = items != null ? items : new LinkedList<SearchEntity>();
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SearchEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One of SearchEntity.TYPE_CHANNEL, TYPE_PROGRAMS and TYPE_VIDEO.
     */
    public String getType(int position) {
        String type = getItem(position).getSearchType();
        // A result without a type counts as a video, so it gets a video row and falls under the
        // videos header.
        return type != null ? type : SearchEntity.TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_search, parent, false);
        }
        Context context = view.getContext();
        SearchEntity item = getItem(position);
        String type = getType(position);

        ((TextView) view.findViewById(R.id.search_item_title)).setText(item.getTitle());

        String subtitle;
        String image;
        // Channel rows use the genre and icon path, while video rows use the genre and image path.
        if (SearchEntity.TYPE_CHANNEL.equals(type)) {
            subtitle = item.getGenre();
            image = item.getIconPath();
        } else if (SearchEntity.TYPE_PROGRAMS.equals(type)) {
            // The channel's name and logo come from the channel list the search screen loaded.
            String channelId = EntitiesConverter.channelItemToStreamableProgram(item).getChannelId();
            Object channel = mFragment.getChannelsNameMap().get(channelId);
            // Map values are shown through toString; a channel missing from a map leaves the
            // result's own channel name or icon path.
            subtitle = channel != null ? channel.toString() : item.getChannelName();
            Object logo = mFragment.getChannelsLogoMap().get(channelId);
            image = logo != null ? logo.toString() : item.getIconPath();
        } else {
            subtitle = item.getGenre();
            image = item.getImagePath();
        }
        ((TextView) view.findViewById(R.id.search_item_subtitle)).setText(subtitle);

        ImageView imageView = view.findViewById(R.id.search_item_image);
        // An empty image path shows the placeholder instead of calling Picasso.
        if (!StringUtils.nullOrEmpty(image)) {
            Picasso.with(context).load(image).placeholder(R.drawable.poster_placeholder).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.poster_placeholder);
        }
        view.findViewById(R.id.search_item_lock).setVisibility(item.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_search_header, parent, false);
        }
        String type = getType(position);
        int title = SearchEntity.TYPE_CHANNEL.equals(type) ? R.string.tv_channels
                : SearchEntity.TYPE_PROGRAMS.equals(type) ? R.string.programs : R.string.search_videos;
        ((TextView) view.findViewById(R.id.search_header_title)).setText(title);
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        String type = getType(position);
        // Fixed ids 0, 1 and 2 by kind; the sticky list starts a new header where consecutive ids
        // differ, so results must be ordered by kind to get one header per kind.
        return SearchEntity.TYPE_CHANNEL.equals(type) ? 0 : SearchEntity.TYPE_PROGRAMS.equals(type) ? 1 : 2;
    }
}
