package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ua.solletec.olltv.R;

/**
 * The stills of a video card in a grid. Stills of the partner catalogue (ivi) come in their own
 * frame shape, so they are shown whole instead of cropped.
 */
public class VLCardPosterGridAdapter extends BaseAdapter {

    private final ArrayList<String> mPosters;
    private final boolean mIsIvi;

    public VLCardPosterGridAdapter(ArrayList<String> posters, boolean isIvi) {
        mPosters = posters;
        mIsIvi = isIvi;
    }

    @Override
    public int getCount() {
        return mPosters.size();
    }

    @Override
    public String getItem(int position) {
        return mPosters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vl_card_poster, parent, false);
        }
        ImageView poster = view.findViewById(R.id.vl_card_poster);
        poster.setScaleType(mIsIvi ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        Picasso.with(parent.getContext()).load(getItem(position)).placeholder(R.drawable.poster_placeholder).into(poster);
        return view;
    }
}
