/*
 * Lists FootballMenu tournaments using item_of_tournament_list rows. The base ArrayAdapter
 * inflates or reuses each row and writes the item's toString into R.id.title. getView then
 * overwrites that text with getTitle and loads the player image into R.id.poster with a
 * placeholder. Items arrive only through ArrayAdapter's own add methods, since the constructor
 * passes no list.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;

public class TournamentsAdapter extends ArrayAdapter<FootballMenu>{
    public TournamentsAdapter(Context context) {
        super(context, R.layout.item_of_tournament_list, R.id.title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        FootballMenu item = getItem(position);

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(item.getTitle());

        ImageView poster = (ImageView) v.findViewById(R.id.poster);
        Picasso.with(getContext()).load(item.getTournamentPlayerImage())
                .placeholder(R.drawable.football_tournament_placeholder).into(poster);

        return v;
    }
}
