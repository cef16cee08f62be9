/*
 * Extends the base notification with two team logos and the goal author, found in mView after the
 * base attachView. Logos load from URLs with Picasso. The class only reports whether the player's
 * top bar is visible and never hides itself; callers decide whether to show it.
 */
package ua.solletec.olltv.player.screen.views.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNotificationsViewHolder;

/**
 * The goal notification of the match that plays, at the top: teams with their logos, score and
 * the author of the goal. It is not shown while the player's top bar is visible.
 */
public class FootballTopNotificationView extends FootballNotificationView {

    private final View mTopBar;
    private ImageView mHomeTeamLogo;
    private ImageView mAwayTeamLogo;
    private TextView mGoalAuthor;

    public FootballTopNotificationView(FootballNotificationsViewHolder viewHolder) {
        super(viewHolder.topNotification());
        // Kept only to read its visibility; it may be null, which counts as hidden.
        mTopBar = viewHolder.topBar();
    }

    @Override
    protected int getLayout() {
        return R.layout.football_top_notification;
    }

    @Override
    public void attachView() {
        // super must run first: it inflates mView, which the lookups below search.
        super.attachView();
        mHomeTeamLogo = (ImageView) mView.findViewById(R.id.notification_home_team_logo);
        mAwayTeamLogo = (ImageView) mView.findViewById(R.id.notification_away_team_logo);
        mGoalAuthor = (TextView) mView.findViewById(R.id.goal_author);
    }

    public boolean topBarIsVisible() {
        // A missing top bar counts as not visible.
        return mTopBar != null && mTopBar.getVisibility() == View.VISIBLE;
    }

    public void displayHomeTeamLogo(String url) {
        displayLogo(mHomeTeamLogo, url);
    }

    public void displayAwayTeamLogo(String url) {
        displayLogo(mAwayTeamLogo, url);
    }

    private void displayLogo(ImageView view, String url) {
        // Before attachView the view is null, and a null or empty URL is skipped; in both cases
        // the old image stays.
        if (view != null && url != null && !url.isEmpty()) {
            // Picasso loads the image in the background and sets it on the view when it arrives.
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }

    public void setGoalAuthor(String author) {
        if (mGoalAuthor != null) {
            mGoalAuthor.setText(author);
        }
    }
}
