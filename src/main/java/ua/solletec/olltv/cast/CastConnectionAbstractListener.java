package ua.solletec.olltv.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;

import ua.solletec.olltv.ui.common.Constants;

/**
 * Base of the cast connection listeners. When the session ends, nothing is cast any more, so the
 * cast state is cleared; subclasses that need the old state read it before calling super.
 */
public abstract class CastConnectionAbstractListener implements CastConnectionListener {

    @Override
    public void onApplicationConnected(CastSession castSession) {
    }

    @Override
    public void onApplicationDisconnected(Context context) {
        CastState.getInstance().setCastContent(Constants.NO_CAST);
        CastState.getInstance().setCastingId(null);
    }
}
