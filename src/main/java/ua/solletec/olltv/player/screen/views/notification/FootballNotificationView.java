/*
 * Holds a goal notification whose layout each subclass supplies through getLayout. attachView
 * clears the container, inflates that layout, adds it hidden and looks up the team and score
 * texts. show and hide toggle it afterwards. A subclass can override attachView to find more views
 * in mView after calling super.
 */
package ua.solletec.olltv.player.screen.views.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.solletec.olltv.R;

/**
 * A goal notification over the video: the two teams and the score, with the scoring side's score
 * marked. attachView inflates its layout into the container; before that the setters do nothing.
 */
public abstract class FootballNotificationView {

    protected final ViewGroup mContainer;
    /**
     * Protected so subclasses can look up their own views in it after super.attachView.
     */
    protected View mView;
    private TextView mHomeTeam;
    private TextView mAwayTeam;
    private TextView mHomeTeamScore;
    private TextView mAwayTeamScore;

    protected FootballNotificationView(ViewGroup container) {
        mContainer = container;
    }

    protected abstract int getLayout();

    public void attachView() {
        // The container is cleared so a second attach replaces the notification instead of
        // stacking another one.
        mContainer.removeAllViews();
        // Inflated with attachToRoot false so inflate returns the notification's own root rather
        // than the container, then added by hand.
        mView = LayoutInflater.from(mContainer.getContext()).inflate(getLayout(), mContainer, false);
        mContainer.addView(mView);
        // Starts hidden; only show makes it appear.
        mView.setVisibility(View.GONE);
        mHomeTeam = (TextView) mView.findViewById(R.id.notification_home_team);
        mAwayTeam = (TextView) mView.findViewById(R.id.notification_away_team);
        mHomeTeamScore = (TextView) mView.findViewById(R.id.notification_home_team_score);
        mAwayTeamScore = (TextView) mView.findViewById(R.id.notification_away_team_score);
    }

    public void setHomeTeamName(String name) {
        // Null until attachView runs, so the setters do nothing before it.
        if (mHomeTeam != null) {
            mHomeTeam.setText(name);
        }
    }

    public void setAwayTeamName(String name) {
        if (mAwayTeam != null) {
            mAwayTeam.setText(name);
        }
    }

    public void setHomeTeamScored(String score) {
        if (mHomeTeamScore != null) {
            mHomeTeamScore.setText(score);
        }
    }

    public void setAwayTeamScored(String score) {
        if (mAwayTeamScore != null) {
            mAwayTeamScore.setText(score);
        }
    }

    public void show() {
        // Null before attachView; show and hide then do nothing.
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }
}
