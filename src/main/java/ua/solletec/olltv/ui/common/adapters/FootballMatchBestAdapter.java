/*
 * Shows a list of FootballMatchHighlight items, one row each, using a recycled row layout whose
 * child views sit in a ViewHolder stored as the row's tag. For each row getView sets the title,
 * loads the poster with Picasso, and inflates a goal or best badge into the mark container. On
 * tablets it then shows either the trolley view or the play view, depending on the feature
 * manager's free-highlights flag and the match flag given to the constructor.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.manager.feature.AppFactory;

public class FootballMatchBestAdapter extends BaseAdapter {

    private final List<FootballMatchHighlight> mEvents;
    /**
     * Set by the caller and combined with the feature manager's flag to choose between the trolley
     * and play views.
     */
    private boolean isMatchNotFree;

    public FootballMatchBestAdapter(List<FootballMatchHighlight> events, boolean isMatchNotFree) {
        mEvents = events;
        this.isMatchNotFree = isMatchNotFree;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return mEvents != null ? mEvents.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mEvents != null ? mEvents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries the ViewHolder set as its tag in the inflate branch, so
        // view lookups run only once per row view.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_football_best, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final boolean isTablet = convertView.getResources().getBoolean(R.bool.isTablet);

        FootballMatchHighlight event = (FootballMatchHighlight) getItem(position);
        if (event != null) {
            viewHolder.mTitle.setText(event.getTitle());
            Picasso.with(parent.getContext())
                    .load(event.getImgUrl())
                    .into(viewHolder.mPoster);
            // Cleared first because a recycled row may still hold the badge inflated for an
            // earlier highlight; when both flags are set, the goal badge wins.
            viewHolder.mMark.removeAllViews();
            if (event.isGoal()) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                inflater.inflate(R.layout.football_mark_goal, viewHolder.mMark);
            } else if (event.isBest()) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                inflater.inflate(R.layout.football_mark_best, viewHolder.mMark);
            }

            // The trolley is shown only when highlights are not free and this match is not free;
            // every other combination shows play. Both views are touched only when the isTablet
            // resource is true.
            if (!AppFactory.getFeatureManager().footballHighlightsAreFree() && isMatchNotFree) {
                if (isTablet) {
                    viewHolder.mTrolley.setVisibility(View.VISIBLE);
                }
            }else {
                if (isTablet) {
                    viewHolder.mPlay.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.poster)
        ImageView mPoster;

        @InjectView(R.id.mark_container)
        FrameLayout mMark;

        @InjectView(R.id.title)
        TextView mTitle;

        @InjectView(R.id.trolley) @Optional
        ImageView mTrolley;

        @InjectView(R.id.play_button) @Optional
        ImageView mPlay;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
