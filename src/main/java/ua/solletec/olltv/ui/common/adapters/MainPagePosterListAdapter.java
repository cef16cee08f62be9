/*
 * A poster-grid adapter that adds overlays to the base row drawing: a grey cover and lock image
 * for parentally protected items, premium and purchase badges, a remaining-time label for free
 * premium subscriptions, and a favourite corner. Each constructor registers the adapter on the
 * bus, and the favourite and parental events then update matching items in place;
 * unregisterFromBusEvents undoes the registration. getView prepares the holder, picks a
 * placeholder by item type, loads the poster, then runs addPosterLogos before the base label and
 * shade steps. Rows always hold NewPopularViewHolder instances because fillViewWithHolder is
 * overridden.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.utils.DateUtils;

public class MainPagePosterListAdapter extends MainPageListAdapter {

    private static final String TAG = "MainPagePosterListAdapter";
    /**
     * The threshold for the remaining-time label: above this many minutes a days-or-hours text is
     * shown, otherwise a minutes count.
     */
    private final int MINUTES_IN_HOUR = 60;
    /**
     * Hides the base class's isTablet; the overridden fillViewWithHolder sets this copy, not the
     * base one.
     */
    private boolean isTablet;
    /**
     * Hides the base mediaId; the two-argument constructor sets both copies because loadPoster
     * reads this one and getElementSrc reads the base one.
     */
    private String mediaId;

    public static class NewPopularViewHolder extends ViewHolder {
        @BindView(R.id.grey_background)
        protected ImageView mBackground;
        protected ImageView mPosterTrolley;
        @BindView(R.id.fav_img)
        protected ImageView favCorner;
        protected ImageView mPosterLock;
        @BindView(R.id.poster_root)
        @Nullable
        protected RelativeLayout mPosterRoot;
        @BindView(R.id.rlPremiumIcon)
        @Nullable
        protected RelativeLayout rlPremiumIcon;
        @BindView(R.id.tvAvailableTo)
        @Nullable
        protected TextView tvAvailableTo;
        @BindView(R.id.ivPremiumFlag)
        @Nullable
        protected ImageView ivPremiumFlag;
        @BindView(R.id.rlPurchaseIcon)
        @Nullable
        protected RelativeLayout rlPurchaseIcon;
        @BindView(R.id.ivBadge)
        @Nullable
        protected ImageView ivBadge;

        public NewPopularViewHolder(View view) {
            super(view);
        }


        public ImageView getPosterTrolley() {
            return mPosterTrolley;
        }

        public ImageView getBackground() {
            return mBackground;
        }

        public ImageView getFavCorner() {
            return favCorner;
        }

        public RelativeLayout getPosterRoot() {
            return mPosterRoot;
        }

    }

    /**
     * Registration happens in every constructor, so each instance stays subscribed until
     * unregisterFromBusEvents is called.
     */
    public MainPagePosterListAdapter(String instanceTag) {
        super(instanceTag);
        BusWrapper.INSTANCE.register(this);
    }

    public MainPagePosterListAdapter(String instanceTag, String mediaId) {
        super(instanceTag);
        this.mediaId = mediaId;
        super.mediaId = mediaId;
        BusWrapper.INSTANCE.register(this);
    }

    /**
     * Taken from the holder's background view in addPosterLogos, and used there for creating lock
     * images, reading preferences and reading strings.
     */
    protected Context mCtx;

    @Override
    protected int getLayout() {
        return ua.solletec.olltv.R.layout.item_of_new_popular_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = fillViewWithHolder(convertView, parent);
        MediaEntity poster = (MediaEntity) getItem(position);
        viewHolder.getText().setText(poster.getMenuTitle());
        setPosterMargins(position, viewHolder);
        loadPoster(parent.getContext(), position);
        // The cast holds because the overridden fillViewWithHolder only stores
        // NewPopularViewHolder instances in viewHolder.
        addPosterLogos((NewPopularViewHolder)viewHolder, poster);
        loadBLLabel(position);
        loadShader(position);
        return view;
    }

    protected void loadPoster(Context context, int position) {
        int placeHolderId;
        MediaEntity poster = (MediaEntity) mItems.get(position);
        // Amedia items get ic_amedia_placeholder when mediaId is "amedia" and the vertical amedia
        // placeholder otherwise; ivi items get their own placeholder, and every other item gets
        // the generic poster placeholder.
        if (poster.isAmedia()){
            if(mediaId!=null && mediaId.equals("amedia")) {
                placeHolderId = R.drawable.ic_amedia_placeholder;
            }else{
                placeHolderId = R.drawable.ic_amedia_placeholder_vertical;
            }
        }else if (poster.isIvi()) {
            placeHolderId = R.drawable.ivi_placeholder;
        } else {
            placeHolderId = R.drawable.poster_placeholder;
        }
        Picasso.with(context)
                .load(getElementSrc(mItems.get(position)))
                .fit()
                .placeholder(placeHolderId)
                .into(viewHolder.mImage);
    }

    @Override
    public View fillViewWithHolder(View convertView, ViewGroup parent) {
        if (convertView != null) {
            viewHolder = (NewPopularViewHolder) convertView.getTag();
        } else {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Sets this class's isTablet, not the base field.
            isTablet = parent.getResources().getBoolean(R.bool.isTablet);
            convertView = layoutInflater.inflate(getLayout(), parent, false);
            viewHolder = new NewPopularViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * Built once and then shared by every lock image this adapter creates.
     */
    protected RelativeLayout.LayoutParams mIconLayoutParams;

    protected void addPosterLogos(MainPagePosterListAdapter.NewPopularViewHolder holder, MediaEntity mediaEntity) {
        // The grey background is set on every call, so recycled rows drop a previous item's cover.
        if (mediaEntity.isUnderParentalProtect()) {
            holder.getBackground().setVisibility(View.VISIBLE);
        } else {
            holder.getBackground().setVisibility(View.GONE);
        }

        /**
         *  Logic for adding of current  poster logos
         *  Create parameters for logos
         */
        if (mIconLayoutParams == null) {
            // The four alignment rules pin the lock image to every edge of the poster image, so it
            // covers exactly the poster's area.
            mIconLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_item_image);
            mIconLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.grid_item_image);
        }

        mCtx = holder.mBackground.getContext();
        // The lock and trolley are hidden first, and the lock is shown again below only when
        // needed; the trolley view is not created in this class.
        if (holder.mPosterLock != null) {
            holder.mPosterLock.setVisibility(View.GONE);
        }
        if (holder.mPosterTrolley != null) {
            holder.mPosterTrolley.setVisibility(View.GONE);
        }
        /** set locker for posters items
         */
        if (mediaEntity.isUnderParentalProtect()) {
            // The lock image is created once per holder and added to the poster root, and later
            // rows reuse it by toggling visibility; this first-time path needs the poster root to
            // exist in the layout.
            if (holder.mPosterLock == null) {
                holder.mPosterLock = new ImageView(mCtx);
                holder.mPosterLock.setLayoutParams(mIconLayoutParams);
                holder.mPosterLock.setAdjustViewBounds(true);
                holder.mPosterLock.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mPosterRoot.addView(holder.mPosterLock);
                Picasso.with(mCtx).load(R.drawable.lock_poster).into(holder.mPosterLock);
            } else {
                holder.mPosterLock.setVisibility(View.VISIBLE);
            }
        }

        /** add premium icon
         */
        if (!mediaEntity.isPremium() || mediaEntity.isFree()) {
            // The premium icon is visible only for items that are premium and not free.
            if (holder.rlPremiumIcon != null) {
                holder.rlPremiumIcon.setVisibility(View.GONE);
            }
        } else {
            if (holder.rlPremiumIcon != null) {
                holder.rlPremiumIcon.setVisibility(View.VISIBLE);
            }
        }

        if (mediaEntity.isPremium()) {
            Log.d(TAG, "addPosterLogos: ");
        }
        /** add premium icon "Available To:"
         */
        if (!mediaEntity.isPremium() || !mediaEntity.isFree() || mediaEntity.getSubscriptionAvailableTo() == -1) {
            // The purchase icon and remaining-time label appear only for items that are premium
            // and free and have a subscription end other than -1.
            if (holder.rlPurchaseIcon != null) {
                holder.rlPurchaseIcon.setVisibility(View.GONE);
            }
        } else {
            holder.rlPurchaseIcon.setVisibility(View.VISIBLE);
            final SharedPreferences preferences = mCtx.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE);
            // The stored server time offset defaults to 0 when no offset has been saved.
            long serverTimeDiff = preferences.getLong("prefs.time.diff", 0);
            long millisLeft = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(), mediaEntity.getSubscriptionAvailableTo(), serverTimeDiff);
            long minutesLeft = TimeUnit.MILLISECONDS.toMinutes(millisLeft);
            // For example, 5,400,000 ms left is 90 minutes, which is above 60, so 5,400 seconds
            // are formatted as days or hours; 1,800,000 ms is 30 minutes and shows as 30 followed
            // by the minutes word.
            if (minutesLeft > MINUTES_IN_HOUR) {
                if (holder.tvAvailableTo != null) {
                    holder.tvAvailableTo.setText(DateUtils.secondsToDaysOrHours(TimeUnit.MILLISECONDS.toSeconds(millisLeft), 48, false,mCtx));
                }
            } else {
                // toMinutes truncates, so less than a minute left, such as 45,000 ms, becomes 0
                // and is shown as 1 minute.
                if (minutesLeft==0) {
                    minutesLeft +=1;
                }
                if (holder.tvAvailableTo != null) {
                    holder.tvAvailableTo.setText(minutesLeft + " " + mCtx.getResources().getString( DateUtils.getMinutesStringRes(minutesLeft)));
                }
            }
        }

        /** set icons for premium and free premium items. and purchased items*
         */
        if (!mediaEntity.isPremium() || !mediaEntity.isFree() || mediaEntity.getSubscriptionAvailableTo() != -1) {
            // Items that are premium, free and have no subscription end (-1) take the else branch:
            // the purchases flag, a visible premium icon and a hidden purchase icon, which
            // overrides the earlier steps. Every other item gets the premium flag image.
            if (holder.ivPremiumFlag != null) {
                holder.ivPremiumFlag.setImageResource(R.drawable.ic_premium_flag);
            }
        } else {
            if (holder.rlPremiumIcon != null) {
                holder.rlPremiumIcon.setVisibility(View.VISIBLE);
            }
            if (holder.ivPremiumFlag != null) {
                holder.ivPremiumFlag.setImageResource(R.drawable.ic_my_purchases_flag);
            }
            if (holder.rlPurchaseIcon != null) {
                holder.rlPurchaseIcon.setVisibility(View.GONE);
            }
        }
        if (mediaEntity.isFavourite()) {
            // Both branches set visibility, so reused rows match the current item.
            holder.getFavCorner().setVisibility(View.VISIBLE);
        } else {
            holder.getFavCorner().setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event){
        // An unchecked cast that relies on mItems holding MediaEntity objects. Every entry with
        // the event's id is updated, so duplicates all change. No redraw is requested here, so
        // rows show the new flag when they are next drawn.
        List<MediaEntity> items = (List<MediaEntity>)getItems();
        for(MediaEntity entity:items){
            if(entity.getId().equals(event.getId())){
                entity.setIsFavourite(event.isFavourite());
            }
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        // The same in-place update as for favourites, applied to the parental flag that drives the
        // lock image and grey cover.
        List<MediaEntity> items = (List<MediaEntity>) getItems();
        for (MediaEntity entity : items) {
            if (entity.getId().equals(event.getId())) {
                entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
            }
        }
    }
}
