package ua.solletec.olltv.cast;

import android.os.Bundle;

/**
 * What is being cast right now: the kind of content (0 when nothing; the radio uses 2, the video
 * player 3, the tablet TV screen 4) and the id of the item or channel. Kept across process
 * restarts through save and restore.
 */
public class CastState {

    private static final String KEY_CAST_CONTENT = "cast.state.content";
    private static final String KEY_CASTING_ID = "cast.state.casting.id";

    private static CastState sInstance;

    private int mCastContent;
    private String mCastingId;

    private CastState() {
    }

    public static synchronized CastState getInstance() {
        if (sInstance == null) {
            sInstance = new CastState();
        }
        return sInstance;
    }

    public int getCastContent() {
        return mCastContent;
    }

    public void setCastContent(int castContent) {
        mCastContent = castContent;
    }

    public String getCastingId() {
        return mCastingId;
    }

    public void setCastingId(String castingId) {
        mCastingId = castingId;
    }

    public void save(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        bundle.putInt(KEY_CAST_CONTENT, mCastContent);
        bundle.putString(KEY_CASTING_ID, mCastingId);
    }

    public void restore(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mCastContent = bundle.getInt(KEY_CAST_CONTENT, mCastContent);
        mCastingId = bundle.getString(KEY_CASTING_ID, mCastingId);
    }
}
