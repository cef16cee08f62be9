/*
 * Shows a match's highlights in a RecyclerView: each row gets a title, a Picasso poster and a goal
 * or best mark, plus a trolley icon on tablets when both the match and its highlights are paid.
 * onCreateViewHolder stores the parent's Context in a weak reference and inflates
 * item_football_best. onBindViewHolder reads that Context for resources, inflation and image
 * loading, so it binds nothing once the Context is gone. Each holder listens for clicks on its
 * root view and reports the layout position through the adapter's own OnClickListener interface.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.manager.feature.AppFactory;

public class FootballMatchBestRecyclerAdapter extends RecyclerView.Adapter<FootballMatchBestRecyclerAdapter.FootballViewHolder> {
    /**
     * Weak so the adapter does not keep its Context alive; set from the first parent seen, and set
     * again only once cleared.
     */
    private WeakReference<Context> context;
    private final List<FootballMatchHighlight> mEvents;
    private OnClickListener mOnItemClickListener;
    private boolean isMatchNotFree;

    public FootballMatchBestRecyclerAdapter(List<FootballMatchHighlight> events, boolean isMatchNotFree) {
        mEvents = events;
        this.isMatchNotFree = isMatchNotFree;
    }

    @Override
    public FootballViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null || context.get() == null) {
            context = new WeakReference<>(parent.getContext());
        }
        View view = LayoutInflater.from(context.get())
                .inflate(R.layout.item_football_best, parent, false);
        return new FootballViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FootballViewHolder holder, int position) {
        // Returns early, binding nothing, when the Context was collected or there is no list.
        if (context == null || context.get() == null || mEvents == null) return;
        boolean isTablet = context.get().getResources().getBoolean(R.bool.isTablet);
        FootballMatchHighlight event = mEvents.get(position);
        if (null != event) {
            holder.mTitle.setText(event.getTitle());
            // A missing or blank URL is passed on as null, which the image loader accepts.
            String imgUrl = event.getImgUrl();
            Picasso.with(context.get())
                    .load(imgUrl == null || imgUrl.trim().isEmpty() ? null : imgUrl)
                    .into(holder.mPoster);

            // Removes the previous item's mark before inflating a new one; isGoal is checked
            // first, so a goal mark wins over best.
            holder.mMark.removeAllViews();
            if (event.isGoal()) {
                LayoutInflater.from(context.get()).inflate(R.layout.football_mark_goal, holder.mMark);
            } else if (event.isBest()) {
                LayoutInflater.from(context.get()).inflate(R.layout.football_mark_best, holder.mMark);
            }

            // All three conditions are needed: the feature manager reporting that highlights are
            // not free, the constructor's isMatchNotFree flag, and a tablet device.
            if (!AppFactory.getFeatureManager().footballHighlightsAreFree()
                    && isMatchNotFree && isTablet) {
                holder.mTrolley.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mEvents != null ? mEvents.size() : 0;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    class FootballViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.root) ViewGroup mRoot;
        @BindView(R.id.poster) ImageView mPoster;
        @BindView(R.id.mark_container) FrameLayout mMark;
        @BindView(R.id.title) TextView mTitle;
        @Nullable
        @BindView(R.id.trolley) ImageView mTrolley;

        FootballViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click target is the bound root view rather than itemView, so only taps on
            // R.id.root register.
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards the row's current layout position; a listener is expected to be set through
            // setOnItemClickListener before rows are tapped.
            mOnItemClickListener.onItemClick(getLayoutPosition());
        }
    }

    /**
     * Callback for row taps, receiving the tapped row's layout position.
     */
    public interface OnClickListener {
        void onItemClick(int position);
    }
}
