package ua.solletec.olltv.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;

/**
 * Told when a cast session to the receiver application starts and ends.
 */
public interface CastConnectionListener {
    void onApplicationConnected(CastSession castSession);

    void onApplicationDisconnected(Context context);
}
