package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.ui.common.Constants;

/**
 * Live match clock: shows the current minute of a football match and a bar filled in proportion
 * to the time played. Once started, it refreshes itself every second from the match's period start
 * until it is cleaned; a paused broadcast freezes it until it is resumed or set live again.
 */
public class MatchStatusProgressLayout extends FrameLayout {

    /**
     * Broadcast state the clock follows: LIVE and RESUMED_FROM_PAUSE tick, ON_PAUSE freezes.
     */
    public enum ProgressBarState {
        LIVE,
        ON_PAUSE,
        RESUMED_FROM_PAUSE
    }

    private static final long TICK_MS = 1000;
    private static final int HALF_MINUTES = 45;
    private static final int EXTRA_HALF_MINUTES = 15;

    @BindView(R.id.current_minute)
    TextView currentMinuteView;

    @BindView(R.id.progress_view)
    View progressView;

    private FootballMatch mFootballMatch;
    private Runnable mTimerRunnable;
    private ProgressBarState mState = ProgressBarState.LIVE;

    public MatchStatusProgressLayout(Context context) {
        this(context, null);
    }

    public MatchStatusProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        ButterKnife.bind(this);
    }

    protected int getLayoutId() {
        return R.layout.view_match_status_progress;
    }

    public void setFootballMatch(FootballMatch footballMatch) {
        mFootballMatch = footballMatch;
        update();
    }

    public void setState(ProgressBarState state) {
        mState = state;
        if (state == ProgressBarState.ON_PAUSE) {
            clean();
        } else {
            start();
        }
    }

    /**
     * Builds the runnable that redraws the clock and posts itself again a second later.
     */
    public void createTimerRunnable() {
        clean();
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                update();
                postDelayed(this, TICK_MS);
            }
        };
    }

    /**
     * Starts ticking; does nothing before createTimerRunnable or while paused.
     */
    public void start() {
        if (mTimerRunnable == null || mState == ProgressBarState.ON_PAUSE) {
            return;
        }
        removeCallbacks(mTimerRunnable);
        post(mTimerRunnable);
    }

    /**
     * Stops ticking; the last drawn minute stays on screen.
     */
    public void clean() {
        if (mTimerRunnable != null) {
            removeCallbacks(mTimerRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clean();
        super.onDetachedFromWindow();
    }

    private void update() {
        if (mFootballMatch == null || mFootballMatch.getStatusId() == null) {
            return;
        }
        int status = mFootballMatch.getStatusId();
        int periodStart;
        int periodLength = HALF_MINUTES;
        switch (status) {
            case Constants.OLL_FOOTBALL_MATCH_STATUS_FIRST_HALF:
                periodStart = 0;
                break;
            case Constants.OLL_FOOTBALL_MATCH_STATUS_SECOND_HALF:
                periodStart = HALF_MINUTES;
                break;
            case Constants.OLL_FOOTBALL_MATCH_STATUS_FIRST_EXTRA_TIME:
                periodStart = 2 * HALF_MINUTES;
                periodLength = EXTRA_HALF_MINUTES;
                break;
            case Constants.OLL_FOOTBALL_MATCH_STATUS_SECOND_EXTRA_TIME:
                periodStart = 2 * HALF_MINUTES + EXTRA_HALF_MINUTES;
                periodLength = EXTRA_HALF_MINUTES;
                break;
            case Constants.OLL_FOOTBALL_MATCH_STATUS_HALFTIME:
                showProgress(getContext().getString(R.string.match_status_halftime), HALF_MINUTES, totalMinutes(status));
                return;
            case Constants.OLL_FOOTBALL_MATCH_STATUS_NOT_STARTED:
                showProgress("", 0, totalMinutes(status));
                return;
            case Constants.OLL_FOOTBALL_MATCH_STATUS_AWAITING_EXTRA_TIME:
                showProgress(getContext().getString(R.string.match_status_minute, 2 * HALF_MINUTES),
                        2 * HALF_MINUTES, totalMinutes(status));
                return;
            default:
                // The break within extra time, penalties and the end keep the clock at full time.
                int total = totalMinutes(status);
                showProgress(getContext().getString(R.string.match_status_minute, total), total, total);
                return;
        }
        long passed = 0;
        if (!mFootballMatch.hasBlankPassedTime()) {
            try {
                passed = Math.max(0, mFootballMatch.getPassedTime());
            } catch (ParseException e) {
                passed = 0;
            }
        }
        // Added time is shown as "45+2'".
        String text;
        if (passed >= periodLength) {
            text = getContext().getString(R.string.match_status_added_minute,
                    periodStart + periodLength, passed - periodLength + 1);
        } else {
            text = getContext().getString(R.string.match_status_minute, periodStart + passed + 1);
        }
        showProgress(text, (int) Math.min(periodStart + passed + 1, periodStart + periodLength), totalMinutes(status));
    }

    private static int totalMinutes(int status) {
        return status >= Constants.OLL_FOOTBALL_MATCH_STATUS_AWAITING_EXTRA_TIME
                && status != Constants.OLL_FOOTBALL_MATCH_STATUS_ENDED
                ? 2 * (HALF_MINUTES + EXTRA_HALF_MINUTES) : 2 * HALF_MINUTES;
    }

    /**
     * Draws the minute text and fills the bar by weight, e.g. minute 30 of 90 fills a third.
     */
    protected void showProgress(String minuteText, int minute, int totalMinutes) {
        currentMinuteView.setText(minuteText);
        float fraction = Math.min(1f, Math.max(0f, (float) minute / totalMinutes));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressView.getLayoutParams();
        params.weight = fraction;
        progressView.setLayoutParams(params);
        onProgressChanged(fraction);
    }

    /**
     * Hook for layouts that draw the rest of the bar themselves.
     */
    protected void onProgressChanged(float fraction) {
    }
}
