package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views that show a cast session is running: the cast icons and the device name. Without a root
 * nothing is bound and the calls do nothing.
 */
public class CastIconsViewHolder {

    @BindView(R.id.cast_device_icons)
    LinearLayout mCastDeviceIcon;

    @BindView(R.id.cast_device_name)
    TextView mCastDeviceName;

    public CastIconsViewHolder(View root) {
        if (root != null) {
            ButterKnife.bind(this, root);
        }
    }

    public void changeCastIconsVisibility(boolean visible) {
        if (mCastDeviceIcon != null) {
            mCastDeviceIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getCastDeviceName() {
        return mCastDeviceName;
    }
}
