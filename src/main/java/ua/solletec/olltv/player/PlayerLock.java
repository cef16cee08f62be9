package ua.solletec.olltv.player;

/**
 * Keeps a second player activity from being started while one is open. The launcher takes the lock
 * before starting the player; the player fragment releases it when its view is destroyed.
 */
public enum PlayerLock {
    INSTANCE;

    private boolean mLocked;

    public synchronized boolean isLocked() {
        return mLocked;
    }

    public synchronized void acquire() {
        mLocked = true;
    }

    public synchronized void release() {
        mLocked = false;
    }
}
