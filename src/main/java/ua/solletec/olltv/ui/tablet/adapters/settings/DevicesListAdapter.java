/*
 * Lists the account's devices as cards and lets the user remove them through a confirmation dialog
 * and a network call. A tap on a card's delete button shows the dialog. Confirming locks further
 * delete clicks, asks the host fragment for a progress bar and enqueues a removal request. The
 * request's callbacks unlock clicks, hide the progress bar, and either drop the card from the list
 * or show an error toast. The host has to be attached through setRootFragment before any delete is
 * confirmed.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.DeviceServices;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.DeleteStatus;
import ua.solletec.olltv.entities.DeviceEntity;
import ua.solletec.olltv.ui.common.view.dialog.DeviceDeleteDialog;

public class DevicesListAdapter extends RecyclerView.Adapter {

    private static final String TAG = DevicesListAdapter.class.getCanonicalName();

    private List<DeviceEntity> mDevices;

    private Context context;
    private DevicesListAdapter.RootFragment mRootFragment;
    /**
     * True from confirmation until the request's callback runs, so no second delete dialog opens
     * while a removal is in flight.
     */
    private boolean mClicksLocked;

    public DevicesListAdapter(List<DeviceEntity> devices) {
        mDevices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_card_item, parent, false);
        // Stored from the last inflated row and used later by the network callbacks for toasts and
        // strings.
        context = v.getContext();
        return new DeviceViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceEntity device = mDevices.get(position);
        // The title uses the device1 string at position 0 and the device2 string plus a one-based
        // number elsewhere. For example, position 2 shows device2 followed by " 3".
        DeviceViewHolder h = (DeviceViewHolder) holder;
        ((TextView) h.mDeviceLayout.findViewById(R.id.device_title)).setText(
                position == 0 ? h.context.getResources().getString(R.string.device1) :
                        h.context.getResources().getString(R.string.device2) + " " + (position + 1));

        // The divider is optional in the layout and is hidden only on the second card.
        if (h.mTopView != null) {
            h.mTopView.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        }

        h.mDeviceName.setText(device.getModel());
        h.mDeviceSerial.setText(device.getSerial());
        h.mDeviceMac.setText(device.getMac());
        // The first card and any device named "smartcard" get no delete button.
        h.mDeleteButton.setVisibility(position == 0 || device.getName().equals("smartcard") ? View.GONE : View.VISIBLE);
        h.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a removal is pending, taps on delete buttons do nothing.
                if (!mClicksLocked) {
                    DeviceDeleteDialog.createPopup(h.context, R.string.device_alert_dialog_title, R.string.device_alert_dialog_message, new DeviceDeleteDialog.ICallback() {
                        @Override
                        public void removeDevice() {
                            // The lock is set before the request starts, so a quick second
                            // confirmation cannot start another removal.
                            mClicksLocked = true;
                            mRootFragment.showProgressBar();
                            deleteDevice(position);
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Parses the entry's id as an int and enqueues the removal asynchronously. position is the
     * index captured when the row was bound, and it is used again in the callback to remove the
     * entry.
     */
    public void deleteDevice(final int position) {
        Call<DeleteStatus> call = ServiceGenerator.createService(DeviceServices.class)
                .removeDevice(Integer.parseInt(mDevices.get(position).getId()));

        call.enqueue(new Callback<DeleteStatus>() {
            @Override
            public void onResponse(Call<DeleteStatus> call, Response<DeleteStatus> response) {
                // When the host is gone or its views are unavailable, the response is ignored
                // without touching the list or the UI.
                if (mRootFragment == null || !mRootFragment.viewsAreAvailable()) {
                    return;
                }
                mRootFragment.hideProgressBar();
                mClicksLocked = false;
                // The device leaves the list only on a successful response.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Cant delete device, status " + response.code());
                    Toast.makeText(context, context.getResources().getString(R.string.device_error_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The range change after the removal rebinds the rows from the removed position
                // onward, so their numbered titles and divider state match their new positions.
                mDevices.remove(position);
                DevicesListAdapter.this.notifyItemRemoved(position);
                DevicesListAdapter.this.notifyItemRangeChanged(position, DevicesListAdapter.this.mDevices.size());
            }

            @Override
            public void onFailure(Call<DeleteStatus> call, Throwable t) {
                // Same guard as onResponse: without a usable host, the failure is dropped.
                if (mRootFragment == null || !mRootFragment.viewsAreAvailable()) {
                    return;
                }
                mRootFragment.hideProgressBar();
                mClicksLocked = false;
                Log.e(TAG, "Cant delete device", t);
                String message = context.getResources().getString(R.string.device_error_message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setRootFragment(DevicesListAdapter.RootFragment rootFragment) {
        mRootFragment = rootFragment;
    }

    /**
     * Implemented by the screen that hosts the list; the adapter uses it to show and hide progress
     * and to check whether its views still exist.
     */
    public interface RootFragment {
        boolean viewsAreAvailable();

        void showProgressBar();

        void hideProgressBar();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;

        @BindView(R.id.device_card)
        LinearLayout mDeviceLayout;

        @Nullable
        @BindView(R.id.top_view)
        View mTopView;

        @BindView(R.id.device_name)
        TextView mDeviceName;

        @BindView(R.id.device_serial)
        TextView mDeviceSerial;

        @BindView(R.id.device_mac)
        TextView mDeviceMac;

        @BindView(R.id.delete_device_one)
        Button mDeleteButton;

        public DeviceViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        /**
         * Row taps are accepted and ignored; deletion goes only through the delete button.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
