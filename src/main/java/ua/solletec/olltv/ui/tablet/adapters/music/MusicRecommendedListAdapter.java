/*
 * Fills a list of recommended music rows from a MusicList. swapData replaces the items and asks
 * the list to redraw. For each row, getView first calls fillViewWithHolder, which inflates or
 * reuses the row and stores its holder in a shared field. It then sets the artist and title and
 * calls setPictures. setPictures loads the poster, the top/live/new mark, and the favourite, lock
 * and paid styling. The helpers all read that shared holder, so it must be set before they run.
 */
package ua.solletec.olltv.ui.tablet.adapters.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.tablet.adapters.ViewHolderAdapter;

/**
 * Adapter for filling the recommended music list.
 */
public class MusicRecommendedListAdapter extends BaseAdapter implements ViewHolderAdapter, SwapDataAdapter<MusicList>
        , IAdapterForFloatingButtons {
    /**
     * Marker strings looked up in Music.getMarkers() to choose the poster badge.
     */
    public final static String TOP_MUSIC_MARK = "top";
    public final static String MUSIC_LIVE_MARK = "live";
    public final static String MUSIC_NEW_MARK = "new";
    private static final String TAG = MusicRecommendedListAdapter.class.getSimpleName();
    /**
     * Holds the holder of the row currently being drawn. It is overwritten on every getView, so it
     * is valid only during that call.
     */
    private ViewHolder viewHolder;
    /**
     * Starts empty, so getCount is 0 until swapData supplies a list.
     */
    protected List mItems = new ArrayList();

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when swapData changes the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This must run first, since it sets viewHolder, which every later line in this method and
        // the helpers use.
        view = fillViewWithHolder(view, viewGroup);

        // The cast assumes the list holds only Music objects.
        Music currentMusic = (Music) getItem(i);
        viewHolder.getMusicBand().setText(currentMusic.getArtist());
        viewHolder.getMusicName().setText(currentMusic.getTitle());
        setPictures(viewGroup, currentMusic);
        return view;
    }

    private void setPictures(ViewGroup viewGroup, Music currentMusic) {
        // The placeholder shows while the poster loads. fit and centerCrop scale the image to the
        // poster view's size.
        Picasso.with(viewGroup.getContext()).load(currentMusic.getImagePath()).placeholder(R.drawable.music_recomended_placeholder).
                fit().centerCrop().into(viewHolder.getMusicPoster());
        setPosterMark(viewGroup, currentMusic);
        addAdditionalMarks(viewGroup, currentMusic);
    }

    private void addAdditionalMarks(ViewGroup viewGroup, Music currentMusic) {
        //set fav image
        if (currentMusic.isFavourite()) {
            viewHolder.getFavImg().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getFavImg().setVisibility(View.GONE);
        }
        //set lock/trolley image & grey foreground and text color
        if (currentMusic.isUnderParentalProtect() && currentMusic.isFree()) {
            viewHolder.getLockImg().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the lock's space, so the row layout does not shift.
            viewHolder.getLockImg().setVisibility(View.INVISIBLE);
        }
        // Free items get light text and no grey overlay. Paid items get the trolley, the grey
        // overlay and darker text. Both branches set every view, because the holder may come from
        // a recycled row.
        if (currentMusic.isFree()) {
            viewHolder.getTrolleyImg().setVisibility(View.INVISIBLE);
            viewHolder.getGreyForeground().setVisibility(View.GONE);
            viewHolder.getMusicName().setTextColor(viewGroup.getResources().getColor(R.color.music_name_white));
            viewHolder.getMusicBand().setTextColor(viewGroup.getResources().getColor(R.color.band_name_dark_grey));
        } else {
            viewHolder.getTrolleyImg().setVisibility(View.VISIBLE);
            viewHolder.getGreyForeground().setVisibility(View.VISIBLE);
            viewHolder.getMusicName().setTextColor(viewGroup.getResources().getColor(R.color.music_name_dark_grey));
            viewHolder.getMusicBand().setTextColor(viewGroup.getResources().getColor(R.color.band_name_dark_grey2));
        }
    }

    private void setPosterMark(ViewGroup viewGroup, Music currentMusic) {
        // The mark is made visible first and hidden only when no known marker matches.
        viewHolder.getPosterMark().setVisibility(View.VISIBLE);
        // When markers is null, neither a load nor a hide happens, so the badge keeps whatever
        // image its recycled view last held.
        if (currentMusic.getMarkers() != null) {
            // Only one badge is shown, in the order top, live, new. For example, markers ["new",
            // "top"] shows the top badge.
            if (currentMusic.getMarkers().contains(TOP_MUSIC_MARK)) {
                Picasso.with(viewGroup.getContext()).load(R.drawable.music_top).into(viewHolder.getPosterMark());
            } else if (currentMusic.getMarkers().contains(MUSIC_LIVE_MARK)) {
                Picasso.with(viewGroup.getContext()).load(R.drawable.music_live).into(viewHolder.getPosterMark());
            } else if (currentMusic.getMarkers().contains(MUSIC_NEW_MARK)) {
                Picasso.with(viewGroup.getContext()).load(R.drawable.music_new).into(viewHolder.getPosterMark());
            } else {
                viewHolder.getPosterMark().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View fillViewWithHolder(View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so nothing is inflated or bound
        // again.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Passing false attaches layout params from parent without adding the row to it, as
            // the list adds it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void swapData(MusicList musicList) {
        // The list from musicList is used directly, not copied. A null musicList throws
        // NullPointerException.
        mItems = musicList.getItems();
        notifyDataSetChanged();
    }

    /**
     * ButterKnife fills these fields when the holder is created. Each fresh row gets one holder,
     * which is kept in the row's tag.
     */
    protected static class ViewHolder {
        @BindView(R.id.music_list_poster_mark)
        protected ImageView mPosterMark;
        @BindView(R.id.music_list_poster)
        protected ImageView mMusicPoster;
        @BindView(R.id.music_list_name)
        protected TextView mMusicName;
        @BindView(R.id.music_list_band)
        protected TextView mMusicBand;
        @BindView(R.id.music_list_grey)
        protected ImageView mGreyForeground;
        @BindView(R.id.lock_img)
        protected ImageView mLockImg;
        @BindView(R.id.trolley_img)
        protected ImageView mTrolleyImg;
        @BindView(R.id.fav_img)
        protected ImageView mFavImg;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        public ImageView getPosterMark() {
            return mPosterMark;
        }

        public ImageView getMusicPoster() {
            return mMusicPoster;
        }

        public TextView getMusicName() {
            return mMusicName;
        }

        public TextView getMusicBand() {
            return mMusicBand;
        }

        public ImageView getGreyForeground() {
            return mGreyForeground;
        }

        public ImageView getLockImg() {
            return mLockImg;
        }

        public ImageView getTrolleyImg() {
            return mTrolleyImg;
        }

        public ImageView getFavImg() {
            return mFavImg;
        }
    }

}
