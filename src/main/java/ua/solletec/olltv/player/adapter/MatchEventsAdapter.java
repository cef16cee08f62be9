/*
 * Binds football match highlights into list rows, each showing a cover image loaded by Picasso, a
 * title, goal and best badges, and a "now" marker for the highlight passed to the constructor. The
 * constructor gives ArrayAdapter no list, so rows exist only after items are added through
 * ArrayAdapter's add methods.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;

public class MatchEventsAdapter extends ArrayAdapter<FootballMatchHighlight> {

    public MatchEventsAdapter(Context context, FootballMatchHighlight currentHighlight) {
        super(context, R.layout.item_of_football_match_events, R.id.football_match_event_title);
        mCurrentHighlight = currentHighlight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and writes the item's toString() into the title
        // view, which the title line below then replaces.
        convertView = super.getView(position, convertView, parent);

        FootballMatchHighlight data = getItem(position);

        ImageView cover = (ImageView) convertView.findViewById(R.id.football_match_event_cover);
        Picasso.with(convertView.getContext()).load(data.getImgUrl()).placeholder(R.drawable.popup_list_item_placeholder).into(cover);

        TextView title = (TextView) convertView.findViewById(R.id.football_match_event_title);
        title.setText(data.getTitle());

        TextView goal = (TextView) convertView.findViewById(R.id.football_goal);
        TextView best = (TextView) convertView.findViewById(R.id.football_best);
        View nowIcon = convertView.findViewById(R.id.now_icon);

        // Both badges are set in each direction because a recycled row keeps the visibility it had
        // for its previous item.
        goal.setVisibility(data.isGoal() ? View.VISIBLE : View.GONE);
        best.setVisibility(data.isBest() ? View.VISIBLE : View.GONE);
        // The marker needs a non-null current highlight and equal ids; the item's id must not be
        // null, since equals is called on it.
        nowIcon.setVisibility(mCurrentHighlight != null && data.getId().equals(mCurrentHighlight.getId()) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private final FootballMatchHighlight mCurrentHighlight;
}
