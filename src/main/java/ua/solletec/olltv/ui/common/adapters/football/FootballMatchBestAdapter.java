/*
 * Fills a list with a match's highlights, each row showing a title, a poster loaded by Picasso, a
 * goal or best mark and, on tablets, either a trolley icon or a play button. getView reuses the
 * holder stored in a recycled row's tag, or inflates item_football_best and tags it with a new
 * holder. Whether a row shows the trolley depends on three inputs together: the feature manager
 * reporting that highlights are not free, the isMatchNotFree flag passed to the constructor, and
 * the isTablet resource.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.manager.feature.AppFactory;

public class FootballMatchBestAdapter extends BaseAdapter {

    private final List<FootballMatchHighlight> mEvents;
    private boolean isMatchNotFree;

    public FootballMatchBestAdapter(List<FootballMatchHighlight> events, boolean isMatchNotFree) {
        mEvents = events;
        this.isMatchNotFree = isMatchNotFree;
    }

    @Override
    public int getCount() {
        return null != mEvents ? mEvents.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null here, which getView checks before filling the row.
        return null != mEvents ? mEvents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View cv, ViewGroup parent) {

        ViewHolder holder;
        if (null != cv) {
            holder = (ViewHolder) cv.getTag();
        } else {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            cv = inflater.inflate(R.layout.item_football_best, parent, false);
            holder = new ViewHolder(cv);
            cv.setTag(holder);
        }

        boolean isTablet = cv.getResources().getBoolean(R.bool.isTablet);
        final FootballMatchHighlight event = (FootballMatchHighlight) getItem(position);
        if (null != event) {
            holder.mTitle.setText(event.getTitle());
            final String imgUrl = event.getImgUrl();
            // A blank URL cancels any load still pending for this recycled poster and clears the
            // old image, so the row does not keep the previous item's picture.
            if (null != imgUrl && !imgUrl.trim().isEmpty()) {
                Picasso.with(parent.getContext()).load(imgUrl).into(holder.mPoster);
            } else {
                Picasso.with(parent.getContext()).cancelRequest(holder.mPoster);
                holder.mPoster.setImageDrawable(null);
            }

            // Clears the mark inflated for the previous item before adding the new one; isGoal is
            // checked first, so a goal wins over best when both are set.
            holder.mMark.removeAllViews();
            if (event.isGoal()) {
                LayoutInflater.from(parent.getContext()).inflate(R.layout.football_mark_goal, holder.mMark);
            } else if (event.isBest()) {
                LayoutInflater.from(parent.getContext()).inflate(R.layout.football_mark_best, holder.mMark);
            }

            // Example: highlights not free, match not free and a tablet shows the trolley; a
            // tablet where either flag fails shows the play button instead; on a phone neither
            // branch runs.
            if (!AppFactory.getFeatureManager().footballHighlightsAreFree()
                    && isMatchNotFree && isTablet) {
                holder.mTrolley.setVisibility(View.VISIBLE);
            } else if (isTablet){
                holder.mPlay.setVisibility(View.VISIBLE);
            }
        }

        return cv;
    }


    /**
     * Holder kept in the row's tag; mTrolley and mPlay are optional and are null when the layout
     * has no such views.
     */
    static class ViewHolder {
        @BindView(R.id.poster) ImageView mPoster;
        @BindView(R.id.mark_container) FrameLayout mMark;
        @BindView(R.id.title) TextView mTitle;
        @Nullable @BindView(R.id.trolley) ImageView mTrolley;
        /**
         * This id comes from tv.utk.app.R, not from ua.solletec.olltv.R.
         */
        @Nullable @BindView(tv.utk.app.R.id.play_button) ImageView mPlay;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
