/*
 * Binds music tracks into rows showing a cover, a favourite marker, title and artist, and either a
 * parental-lock icon or a purchase trolley icon. When the constructor flag is true, the row whose
 * id equals the player model's current item is marked as playing. Every bind overwrites every view
 * it touches, so recycled rows take on the new item's state.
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

public class MusicListAdapter extends ArrayAdapter<Music> {

    public MusicListAdapter(Context context, List<Music> items, PlayerModel<Music> playerModel, boolean displayNowIcon) {
        super(context, R.layout.item_of_music_list, R.id.top_list_item_title, items);
        mPlayerModel = playerModel;
        mDisplayNowIcon = displayNowIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View view, int position) {
        Music data = getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.top_list_item_image);
        Picasso.with(view.getContext()).load(data.getImagePath()).placeholder(R.drawable.popup_list_item_placeholder).into(image);

        View favourite = view.findViewById(R.id.top_list_item_favourite);
        favourite.setVisibility(data.isFavourite() ? View.VISIBLE : View.GONE);

        // Free tracks show the lock only when parental protection is on and always hide the
        // trolley; paid tracks hide the lock and show the trolley, so the two icons are never
        // visible together.
        if (data.isFree()) {
            View lock = view.findViewById(R.id.lock_icon);
            lock.setVisibility(data.isUnderParentalProtect() ? View.VISIBLE : View.GONE);
            View trolley = view.findViewById(R.id.trolley_icon);
            trolley.setVisibility(View.GONE);
        } else {
            View lock = view.findViewById(R.id.lock_icon);
            lock.setVisibility(View.GONE);
            View trolley = view.findViewById(R.id.trolley_icon);
            trolley.setVisibility(View.VISIBLE);
        }

        // When the flag is false, now_icon is never touched here, so it keeps its layout default
        // on every row.
        if (mDisplayNowIcon) {
            View nowIcon = view.findViewById(R.id.now_icon);
            // Needs a non-null current item from the model and a non-null id on the row's track;
            // otherwise this line throws a NullPointerException.
            nowIcon.setVisibility(data.getId().equals(mPlayerModel.getCurrentVideo().getId()) ? View.VISIBLE : View.GONE);
        }

        TextView title = (TextView) view.findViewById(R.id.top_list_item_title);
        title.setText(data.getTitle());
        TextView artist = (TextView) view.findViewById(R.id.top_list_item_artist);
        artist.setText(data.getArtist());
    }

    private final boolean mDisplayNowIcon;
    private final PlayerModel<Music> mPlayerModel;
}
