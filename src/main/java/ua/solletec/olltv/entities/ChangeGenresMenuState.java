package ua.solletec.olltv.entities;

/**
 * Bus event: the genres side menu may (true) or may not (false) be slid open now.
 */
public class ChangeGenresMenuState {

    private final boolean mSlidingEnabled;

    public ChangeGenresMenuState(boolean slidingEnabled) {
        mSlidingEnabled = slidingEnabled;
    }

    public boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }
}
