/*
 * Shows a list of poster URLs in a RecyclerView, with Picasso loading each one into an
 * item_of_video_card_poster row. setPosterWidth stores a width that every later bind writes into
 * the row's layout params. A tap starts PosterSlidePagerActivity with the whole URL list and the
 * tapped index.
 */
package ua.solletec.olltv.ui.tablet.adapters.videocard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.PosterSlidePagerActivity;

/**
 * The horizontal strip of stills on the tablet video card. Every poster is setPosterWidth wide;
 * a tap opens the stills full screen at that poster.
 */
public class VideoCardPostersAdapter extends RecyclerView.Adapter<VideoCardPostersAdapter.PosterHolder> {

    private final ArrayList<String> mPosters;
    /**
     * 0 until setPosterWidth: the posters then keep the layout's width.
     */
    private int mPosterWidth;

    public VideoCardPostersAdapter(ArrayList<String> posters) {
        // A null list becomes an empty one, so getItemCount returns 0.
        mPosters = posters != null ? posters : new ArrayList<String>();
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their width until they
     * are rebound.
     */
    public void setPosterWidth(int posterWidth) {
        mPosterWidth = posterWidth;
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_video_card_poster, parent, false);
        return new PosterHolder(view);
    }

    @Override
    public void onBindViewHolder(final PosterHolder holder, int position) {
        // Only a positive width is applied; 0 or less keeps the width from the layout.
        if (mPosterWidth > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = mPosterWidth;
            holder.itemView.setLayoutParams(params);
        }
        Picasso.with(holder.itemView.getContext()).load(mPosters.get(position))
                .placeholder(R.drawable.poster_placeholder).into(holder.mPoster);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PosterSlidePagerActivity.class);
                intent.putExtra("ScreenSlidePageFragment.IMG_SRC", mPosters);
                // The index is read with getAdapterPosition when the tap happens, not taken from
                // the bind, so it follows later changes to the list.
                intent.putExtra(PosterSlidePagerActivity.sStartPosition, holder.getAdapterPosition());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPosters.size();
    }

    static class PosterHolder extends RecyclerView.ViewHolder {
        final ImageView mPoster;

        PosterHolder(View itemView) {
            super(itemView);
            mPoster = (ImageView) itemView.findViewById(R.id.poster);
        }
    }
}
