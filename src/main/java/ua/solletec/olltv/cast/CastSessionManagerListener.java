/*
 * Adapts the cast framework's session callbacks to the two calls of a CastConnectionListener. The
 * listener can be given in the constructor, replaced with setCastConnectionListener, or dropped
 * with removeCastConnectionListener. Events for starting, ending and resuming are ignored; only
 * the final outcome of each attempt decides which call is made.
 */
package ua.solletec.olltv.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Turns the cast framework's session events into connected (session started or resumed) and
 * disconnected (session ended, failed to start or resume, or suspended) calls on its listener.
 */
public class CastSessionManagerListener implements SessionManagerListener<CastSession> {

    /**
     * Passed on with every disconnected call, because the framework's end and failure callbacks
     * carry no context for the listener.
     */
    private final Context mContext;
    /**
     * May be null; events that arrive while no listener is set are dropped, not kept for a later
     * listener.
     */
    private CastConnectionListener mCastConnectionListener;

    public CastSessionManagerListener(Context context) {
        mContext = context;
    }

    public CastSessionManagerListener(CastConnectionListener listener, Context context) {
        mContext = context;
        mCastConnectionListener = listener;
    }

    public void setCastConnectionListener(CastConnectionListener listener) {
        mCastConnectionListener = listener;
    }

    public void removeCastConnectionListener() {
        mCastConnectionListener = null;
    }

    private void connected(CastSession session) {
        if (mCastConnectionListener != null) {
            mCastConnectionListener.onApplicationConnected(session);
        }
    }

    private void disconnected() {
        if (mCastConnectionListener != null) {
            mCastConnectionListener.onApplicationDisconnected(mContext);
        }
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        connected(session);
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        disconnected();
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        disconnected();
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        connected(session);
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        disconnected();
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        // A suspended session counts as disconnected, so a later onSessionResumed sends a fresh
        // connected call with the resumed session.
        disconnected();
    }
}
