/*
 * Shows subscriptions as list rows, each with a tariff name and an expiry line, and recycles row
 * views through a holder stored as the view's tag. getView inflates or reuses a row, then
 * fillViewHolder writes the entity's text into it.
 */
package ua.solletec.olltv.ui.common.adapters.settings;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;

public class SubscriptionsAdapter extends BaseAdapter {

    private static final String TAG = "SubscriptionsAdapter";
    /**
     * Kept by reference from the constructor; count, items and ids are all read from it directly.
     */
    private List<SubscriptionEntity> mSubscriptions;

    class SubscriptionViewHolder {

        @BindView(R.id.tariff)
        TextView mTarrif;

        @BindView(R.id.date)
        TextView mDate;

        public SubscriptionViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public SubscriptionsAdapter(List<SubscriptionEntity> subscriptions) {
        mSubscriptions = subscriptions;
    }

    @Override
    public int getCount() {
        return mSubscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubscriptions.get(position);
    }

    @Override
    public long getItemId(int i) {
        return mSubscriptions.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Without a parent there is no context to inflate with, so the incoming view is returned
        // as is, possibly null.
        if(viewGroup == null)
            return view;

        SubscriptionViewHolder subscriptionViewHolder;

        if(view != null) {
            subscriptionViewHolder = (SubscriptionViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subscription_entity, viewGroup, false);
            subscriptionViewHolder = new SubscriptionViewHolder(view);
            view.setTag(subscriptionViewHolder);
        }

        final SubscriptionEntity subscriptionEntity = (SubscriptionEntity) getItem(i);
        fillViewHolder(subscriptionViewHolder, subscriptionEntity);

        return view;
    }

    private void fillViewHolder(SubscriptionViewHolder viewHolder, SubscriptionEntity subscription) {
        // Date
        String date = "";
        try {
            date = "до " + subscription.getFormattedExtendExpirationDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }
        // When the feature manager asks to hide dates, bundle subscriptions (flag "1") get an
        // empty date; every other case shows the computed date.
        if (AppFactory.getFeatureManager().needToHideSubsDate()) {
            if (subscription.getIsBundle().equals("1")) {
                viewHolder.mDate.setText("");
            } else {
                viewHolder.mDate.setText(date);
            }
        } else {
            viewHolder.mDate.setText(date);
        }

        // The name is set on every bind, so a reused row never keeps the previous subscription's
        // tariff.
        viewHolder.mTarrif.setText(subscription.getName());
    }
}
