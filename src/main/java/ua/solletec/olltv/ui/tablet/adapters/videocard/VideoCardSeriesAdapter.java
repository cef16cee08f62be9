package ua.solletec.olltv.ui.tablet.adapters.videocard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;

/**
 * The seasons or the episodes of a series on the tablet video card (a list of Season or of
 * Episode): one title per row, a mark on watched rows, and a trolley on the rows of a paid
 * series.
 */
public class VideoCardSeriesAdapter extends BaseAdapter {

    private final List<?> mItems;
    /**
     * True for a free series; false marks every row with the trolley.
     */
    private boolean mIsMovieInstance = true;

    public VideoCardSeriesAdapter(List<?> items) {
        mItems = items != null ? items : new ArrayList<>();
    }

    public void setMovieInstance(boolean isMovieInstance) {
        mIsMovieInstance = isMovieInstance;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_video_card_series, parent, false);
        }
        Object item = mItems.get(position);
        String title;
        boolean watched;
        if (item instanceof Episode) {
            Episode episode = (Episode) item;
            title = episode.getItemTitle() != null ? episode.getItemTitle() : episode.getTitle();
            watched = episode.isWatched();
        } else {
            Season season = (Season) item;
            title = season.toString();
            watched = season.getEpisodes() != null && season.isWatched();
        }
        ((TextView) convertView.findViewById(R.id.series_title)).setText(title);
        convertView.findViewById(R.id.watched_mark).setVisibility(watched ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.trolley_img).setVisibility(mIsMovieInstance ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
