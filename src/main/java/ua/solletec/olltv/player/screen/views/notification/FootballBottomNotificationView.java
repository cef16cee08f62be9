package ua.solletec.olltv.player.screen.views.notification;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNotificationsViewHolder;

/**
 * The goal notification of another match played at the same time, at the bottom.
 */
public class FootballBottomNotificationView extends FootballNotificationView {

    public FootballBottomNotificationView(FootballNotificationsViewHolder viewHolder) {
        super(viewHolder.bottomNotification());
    }

    @Override
    protected int getLayout() {
        return R.layout.football_bottom_notification;
    }
}
