/*
 * Shows music items in a collections list, with title, artist, a Picasso-loaded cover with a
 * placeholder, and a lock icon for items under parental protection. Rows come from ArrayAdapter's
 * own inflation of the item layout, and bindView then overwrites every shown view for the item at
 * that position.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.player.model.PlayerModel;

public class MusicCollectionsAdapter extends ArrayAdapter<Music> {

    public MusicCollectionsAdapter(Context context, List<Music> items, PlayerModel<Music> playerModel) {
        super(context, R.layout.item_of_music_collections, R.id.collections_list_item_title, items);
        mPlayerModel = playerModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The default view fills the title with the item's toString(); bindView replaces that text
        // with the real title.
        convertView = super.getView(position, convertView, parent);
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View view, int position) {
        Music data = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.collections_list_item_title);
        title.setText(data.getTitle());
        TextView artist = (TextView) view.findViewById(R.id.collections_list_item_artist);
        artist.setText(data.getArtist());

        ImageView image = (ImageView) view.findViewById(R.id.collections_list_item_image);
        // The placeholder shows until the image loads; Picasso also cancels any pending load still
        // aimed at a reused ImageView.
        Picasso.with(view.getContext()).load(data.getImagePath()).placeholder(R.drawable.popup_list_item_placeholder).into(image);

        View lock = view.findViewById(R.id.lock_icon);
        // Visibility is set in both directions so a recycled row does not keep the previous item's
        // lock.
        lock.setVisibility(data.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
    }

    private final PlayerModel<Music> mPlayerModel;
}
