package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views the football goal notifications are shown in: the top bar and the top and bottom notification containers.
 */
public class FootballNotificationsViewHolder {

    @BindView(R.id.top_bar)
    View mTopBar;

    @BindView(R.id.top_notification_view_stub)
    ViewGroup mTopNotification;

    @BindView(R.id.bottom_notification_view_stub)
    ViewGroup mBottomNotification;

    public FootballNotificationsViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public View topBar() {
        return mTopBar;
    }

    public ViewGroup topNotification() {
        return mTopNotification;
    }

    public ViewGroup bottomNotification() {
        return mBottomNotification;
    }
}
