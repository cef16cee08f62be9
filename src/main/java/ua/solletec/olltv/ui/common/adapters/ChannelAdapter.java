/*
 * Fills the rows of a TV channel list from ChannelVideoItemEntity objects. getView inflates a
 * tablet or phone row and keeps a ViewHolder in the view's tag for reuse. It then applies the
 * selected or unselected text colors by comparing the row with the base class's current element,
 * writes the number, show names, times and status icons, and loads the channel logo with Picasso.
 * Row content also depends on state outside the adapter: the static channel-number map in
 * OllTvApplication, the feature manager's new-UI flag, the authorization status and the isTablet
 * resource. New data arrives through swapData, and while favourites-only is set every
 * notifyDataSetChanged drops non-favourite entries from the list itself.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;
import ua.solletec.olltv.utils.StringUtils;

public class ChannelAdapter extends SelectableListAdapter implements SwapAdapter, IAdapterForFloatingButtons {

    private static final String TAG = ChannelAdapter.class.getSimpleName();
    /**
     * Holder of the row that getView is currently working on; each getView call overwrites it, so
     * it is only meaningful within that call.
     */
    protected ViewHolder mViewHolder;
    protected List<ChannelVideoItemEntity> mChannels = new ArrayList<>();
    /**
     * Every constructor goes through the no-argument one, so this starts true; when it is false,
     * getView leaves the logo image view as it is.
     */
    private boolean mIsNeedToUpdateIcons;
    private boolean mIsFavoritesOnly;
    /**
     * Popup mode swaps in the popup text colors and always hides the right chevron.
     */
    private boolean mIsPlayerPopup = false;

    public ChannelAdapter() {

        setIsNeedToUpdateIcons(true);
    }

    public ChannelAdapter(int selectedColor, int notSelectedColor, boolean isPlayerPopup) {
        this(selectedColor, notSelectedColor);
        mIsPlayerPopup = isPlayerPopup;
    }

    public ChannelAdapter(int selectedColor, int notSelectedColor) {
        this();
        // The colors are stored in fields inherited from SelectableListAdapter.
        mSelectedColor = selectedColor;
        mNotSelectedColor = notSelectedColor;
    }

    @Override
    public int getCount() {
        // A null list, which swapData can set, counts as empty.
        if (mChannels != null) {

            return mChannels.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {

        return mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id string is parsed as a long, falling back to the channel number when the id is
        // null: id "105" gives 105, while a non-numeric string throws NumberFormatException.
        if (mChannels.get(position).getId() != null) {

            return Long.parseLong(mChannels.get(position).getId());
        } else {
            return Long.parseLong(mChannels.get(position).getChannelNumber());
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Without a parent there is no context to inflate from, so the passed view, possibly null,
        // is returned unchanged.
        if (parent == null) {
            return convertView;
        }

        // A recycled row already carries its holder in the tag. A new row gets the device-specific
        // layout and a fresh holder, and that holder is stored in its tag so later recycling finds
        // it.
        if (convertView != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(getLayout(parent), parent, false);
            fillViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }

        // Styling runs before the content is filled and reads the holder from the tag, so the tag
        // must already be set at this point.
        if (getCurrentElement() != position) {
            setNotChosenStyle(convertView);
        } else {
            setChosenStyle(convertView);
        }

        if (mChannels.size() > 0) {
            final ChannelVideoItemEntity model = mChannels.get(position);

            if (model != null) {
                // Text and icons are written only when the model has an icon path; otherwise the
                // row keeps whatever the new or recycled view already shows.
                if (!StringUtils.nullOrEmpty(model.getIconPath())) {

                    setViewTextFields(mViewHolder, convertView, parent, position);

                    if (mIsNeedToUpdateIcons) {
                        // The placeholder is shown until Picasso has loaded the logo into the icon
                        // view.
                        Picasso.with(parent.getContext())
                               .load(model.getIconPath())
                               .placeholder(R.drawable.radio_channel_icon_placeholder)
                               .into(mViewHolder.mChannelIcon);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Left-pads to three digits: 7 becomes "007" and 42 becomes "042", while 123 and 1000 stay as
     * they are.
     */
    protected String formatNumber(int number) {
        if (number < 10) {
            return "00" + Integer.toString(number);
        } else if (number < 100) {
            return "0" + Integer.toString(number);
        } else {
            return Integer.toString(number);
        }
    }

    protected void setViewTextFields(ViewHolder holder, View view, ViewGroup parent, int position) {
        ChannelVideoItemEntity model = mChannels.get(position);

        updateIcons(holder, model, position);

        // The number shown is the channel's index in the shared map plus one, so a stored 4 is
        // shown as "005"; a channel missing from the map keeps the previous text.
        if (OllTvApplication.channelsMap.get(model.getChannelNumber()) != null) {

            holder.mNumberOfElement.setText(formatNumber(OllTvApplication.channelsMap.get(model.getChannelNumber()) + 1));
        }

        holder.mNumberOfElement.setTextColor(
                view.getResources().getColorStateList(R.color.dark_grey)
        );

        List<NextShowEntity> shows = model.getNextShows();
        boolean isTablet = parent.getContext().getResources().getBoolean(R.bool.isTablet);
        // The next-show time is hidden only for own channels on phones with the new UI; every
        // other row makes it visible again, which matters for recycled views.
        if (model.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            holder.mNextTime.setVisibility(View.GONE);
        } else {
            holder.mNextTime.setVisibility(View.VISIBLE);
        }
        // The now-time view is only hidden here and never made visible again, so in this mode it
        // stays gone on every row.
        if (holder.mNowTime != null && AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            holder.mNowTime.setVisibility(View.GONE);
        }

        // On the first line, own channels show their title and other channels the current show.
        // Without shows, other channels get the no-TV text and own channels their menu title.
        if (shows.size() > 0) {

            holder.mFirstTextLine.setText(
                    model.isOwnChannel() ? model.getTitle() : shows.get(0).getName()
            );

            // In the new UI, an own channel's second line names its current show.
            if (model.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded()) {
                holder.mSecondTextLine.setText(shows.get(0).getName());
            }
        } else {
            if (!model.isOwnChannel()) {
                holder.mFirstTextLine.setText(R.string.no_tv);
            } else {
                holder.mFirstTextLine.setText(model.getMenuTitle());
            }
        }

        // With a following show, other channels put it on the second line, while own channels keep
        // the current show there.
        if (shows.size() > 1) {

            holder.mSecondTextLine.setText(
                    model.isOwnChannel() ? shows.get(0).getName() : shows.get(1).getName()
            );

            if (model.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded()) {

                holder.mSecondTextLine.setText(shows.get(0).getName());
            }

            holder.mSecondTextLine.setTextColor(parent.getResources().getColorStateList(R.color.dark_grey));
            if (holder.mNextTime != null) {

                holder.mNextTime.setTextColor(parent.getResources().getColorStateList(R.color.dark_grey));
            }

            try {
                // getStartHoursAndMinutes can throw ParseException, in which case the catch block
                // falls back to "00:00" for other channels.
                String timeToShow = shows.get(1).getStartHoursAndMinutes();
                // The time text is written only in the old UI when the view exists, or on tablets;
                // own channels always get an empty string.
                if ((!AppFactory.getFeatureManager().isNewUINeeded() && holder.mNextTime != null) || isTablet) {

                    holder.mNextTime.setText(model.isOwnChannel() ? "" : timeToShow);
                }
            } catch (ParseException e) {

                Log.e(TAG, "Can't parse date from json.", e);

                if ((!AppFactory.getFeatureManager().isNewUINeeded() && holder.mNextTime != null) || isTablet) {

                    holder.mNextTime.setText(String.valueOf(model.isOwnChannel() ? "" : "00:00"));
                }
            }
        } else {
            // A single-show own channel in the new UI keeps the show name written above instead of
            // the no-TV text; with no shows at all, the no-TV text is used.
            if (!(model.isOwnChannel() && AppFactory.getFeatureManager().isNewUINeeded() && shows.size() > 0)) {
                holder.mSecondTextLine.setText(R.string.no_tv);
            }

            // Without a next show, other channels display "00:00".
            if ((!AppFactory.getFeatureManager().isNewUINeeded() && holder.mNextTime != null) || isTablet) {

                holder.mNextTime.setText(String.valueOf(model.isOwnChannel() ? "" : "00:00"));
            }
        }
    }

    /**
     * Decides icon visibility. The lock appears for free channels under parental protection, the
     * trolley for non-free ones, and either icon hides the right chevron. The chevron reappears in
     * the new UI only when both icons exist and are hidden.
     */
    protected void updateIcons(ViewHolder holder, ChannelVideoItemEntity entity, int position) {

        if (holder.mLockIcon != null) {
            if (entity.isUnderParentalProtect() && entity.isFree()) {
                holder.mLockIcon.setVisibility(View.VISIBLE);

                if (holder.mRightArrow != null) {
                    holder.mRightArrow.setVisibility(View.GONE);
                }
            } else {
                holder.mLockIcon.setVisibility(View.GONE);
            }
        }

        if (holder.mTrolleyIcon != null) {
            if (entity.isFree()) {
                holder.mTrolleyIcon.setVisibility(View.GONE);
            } else {
                holder.mTrolleyIcon.setVisibility(View.VISIBLE);

                if (holder.mRightArrow != null) {
                    holder.mRightArrow.setVisibility(View.GONE);
                }
            }
        }

        //trolley icon should override the lock icon
        if (holder.mTrolleyIcon != null) {
            if (holder.mTrolleyIcon.getVisibility() == View.VISIBLE) {
                if (!entity.isUnderParentalProtect()) {
                    holder.mLockIcon.setVisibility(View.GONE);
                }
            }
        }

        // The favourite star needs both the favourite flag and an authorized session.
        if (entity.isFavorite() && ApiParamsHolder.getHolder().getAuthorizationStatus()) {

            holder.mFavIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mFavIcon.setVisibility(View.GONE);
        }



        if (holder.mLockIcon != null && holder.mLockIcon.getVisibility() != View.VISIBLE &&
            holder.mTrolleyIcon != null && holder.mTrolleyIcon.getVisibility() != View.VISIBLE &&
                holder.mRightArrow != null) {
            if (AppFactory.getFeatureManager().isNewUINeeded()) {

                holder.mRightArrow.setVisibility(View.VISIBLE);
            }
        }
        // Runs last so that popup mode hides the chevron whatever the earlier steps decided.
        if (mIsPlayerPopup && holder.mRightArrow != null) {
            holder.mRightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNotChosenStyle(View view) {
        // After the base class styling, the first line and the now-time get the unselected color,
        // which differs in the popup.
        super.setNotChosenStyle(view);
        ViewHolder holderNew = (ViewHolder) view.getTag();
        ColorStateList color = view.getResources().getColorStateList(mIsPlayerPopup ?
                                                                             R.color
                                                                             .popup_channels_not_selected_text : R.color
                                                                             .content_main_color);
        holderNew.mFirstTextLine.setTextColor(color);

        if (holderNew.mNowTime != null) {
            holderNew.mNowTime.setTextColor(color);
        }
    }

    @Override
    public void setChosenStyle(View view) {
        // A null view is ignored here, unlike in setNotChosenStyle.
        if (view == null) {
            return;
        }
        super.setChosenStyle(view);
        ViewHolder holderNew = (ViewHolder) view.getTag();

        ColorStateList color = view.getResources()
                                   .getColorStateList(mIsPlayerPopup ? R.color
                                                              .popup_channels_selected_text : R.color.selected_text_color);
        holderNew.mFirstTextLine.setTextColor(color);

        if (holderNew.mNowTime != null) {
            holderNew.mNowTime.setTextColor(color);
        }
    }

    public void setChosenStyle(int position, ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Calling getView with a null convertView inflates a fresh row, which this method neither
        // returns nor adds to the parent; the call also replaces mViewHolder.
        View item = getView(position, null, parent);
        setChosenStyle(item);
    }

    @Override
    public void swapData(List data) {
        // Stores the caller's list without copying it, so the favourites filter in
        // notifyDataSetChanged removes entries from that same list.
        mChannels = data;
        notifyDataSetChanged();
    }

    public void clear() {
        // Passes a new empty list, so the adapter holds a list it can modify.
        this.swapData(new ArrayList<>());
    }

    protected int getLayout(ViewGroup container) {
        int layout;
        // The isTablet boolean resource picks the tablet or the phone row layout; both must
        // contain the required ids.
        if (container.getResources().getBoolean(R.bool.isTablet)) {

            layout = R.layout.item_of_chanel_list;
        } else {

            layout = R.layout.item_of_chanel_list_phone;
        }
        return layout;
    }

    /**
     * Overrides must assign mViewHolder, because getView stores that field in the new row's tag
     * right after this call.
     */
    protected void fillViewHolder(View actionMenuItem) {
        mViewHolder = new ViewHolder(actionMenuItem);
    }

    public boolean isFavoritesOnly() {
        return mIsFavoritesOnly;
    }

    public void setFavoritesOnly(boolean isFavoritesOnly) {
        mIsFavoritesOnly = isFavoritesOnly;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mIsFavoritesOnly){
            // Walking backwards keeps the unvisited indices valid: removing index 3 of 5 does not
            // shift indices 0 to 2, which are still to be checked. Filtered entries stay gone
            // until new data is swapped in.
            for (int i = mChannels.size() - 1; i >= 0; --i) {
                if (!mChannels.get(i).isFavourite()) {

                    mChannels.remove(i);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Fields marked Nullable are left null when the row layout lacks their id, so callers check
     * them before use.
     */
    public static class ViewHolder {
        @BindView(R.id.number_of_chanel)
        TextView mNumberOfElement;
        @BindView(R.id.chanel_image)
        ImageView mChannelIcon;
        @Nullable
        @BindView(R.id.trolley_img)
        ImageView mTrolleyIcon;
        @Nullable
        @BindView(R.id.lock_img)
        ImageView mLockIcon;
        @BindView(R.id.fav_img)
        ImageView mFavIcon;
        @BindView(R.id.first_text_line)
        TextView mFirstTextLine;
        @BindView(R.id.second_text_line)
        TextView mSecondTextLine;
        @Nullable
        @BindView(R.id.now_shows_time)
        TextView mNowTime;
        @Nullable
        @BindView(R.id.next_shows_time)
        TextView mNextTime;
        @Nullable
        @BindView(R.id.radio_list_button)
        ImageView mRadioListButton;
        @Nullable
        @BindView(R.id.right_chevron)
        ImageView mRightArrow;

        public ViewHolder(View view) {
            // Fills the fields through the binding class for this holder; a missing required view
            // fails here.
            ButterKnife.bind(this, view);
        }

        public ImageView getChannelIcon() {

            return mChannelIcon;
        }

        public TextView getSecondTextLine() {

            return mSecondTextLine;
        }

        public TextView getNextTime() {

            return mNextTime;
        }

        public TextView getFirstTextLine() {

            return mFirstTextLine;
        }

        public TextView getNowTime() {

            return mNowTime;
        }

        public TextView getNumberOfElement() {

            return mNumberOfElement;
        }

        public ImageView getRadioListButton() {

            return mRadioListButton;
        }
    }

    /**
     * Turning this off stops getView from loading logos, so each icon view keeps the image it
     * already has.
     */
    public void setIsNeedToUpdateIcons(boolean isNeedToUpdateIcons) {

        mIsNeedToUpdateIcons = isNeedToUpdateIcons;
    }
}
