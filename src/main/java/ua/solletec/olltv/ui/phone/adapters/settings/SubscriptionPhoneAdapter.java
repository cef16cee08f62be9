/*
 * Shows subscriptions in a RecyclerView, one row per entry with its name and its formatted
 * extend-expiration date. onCreateViewHolder inflates the row layout, and the holder fills its two
 * TextViews through ButterKnife. onBindViewHolder then writes the entry at that position into
 * them. The constructor stores the given list reference, and the count, items and ids are all read
 * from it.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;

public class SubscriptionPhoneAdapter extends RecyclerView.Adapter<SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder> {

    private List<SubscriptionEntity> subscriptions;

    private final String TAG = "SubscripPhoneAdapter";

    public SubscriptionPhoneAdapter(List<SubscriptionEntity> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public SubscriptionPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscription_phone_entity, parent, false);
        return new SubscriptionPhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubscriptionPhoneViewHolder holder, int position) {
        SubscriptionEntity item = getItem(position);
        // Starts empty so that a date that fails to parse leaves the recycled row blank instead of
        // keeping the previous row's date.
        String finalDate = "";

        try {
            finalDate = item.getFormattedExtendExpirationDate();

        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e );
        }

        // Only bundle entries (isBundle "1") get a blank date, and only while the feature manager
        // asks to hide dates; every other case shows the formatted date.
        if (AppFactory.getFeatureManager().needToHideSubsDate()) {
            if (item.getIsBundle().equals("1")) {
                holder.date.setText("");
            } else {
                holder.date.setText(finalDate);
            }
        } else {
            holder.date.setText(finalDate);
        }

        holder.tariff.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    public SubscriptionEntity getItem(int position) { return subscriptions.get(position); }

    @Override
    public long getItemId(int position) {
        // Ids come from the entity's hashCode, so entities that compare equal get the same id.
        return subscriptions.get(position).hashCode();
    }

    public List<SubscriptionEntity> getSubscriptions() { return subscriptions; }

    /**
     * Its fields are package-visible so that ButterKnife's binding class can assign them; they
     * stay null until bind runs.
     */
    class SubscriptionPhoneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTariff)
        TextView tariff;
        @BindView(R.id.tvDate)
        TextView date;

        SubscriptionPhoneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
