package ua.solletec.olltv.datalayer.cache;

/**
 * A cached answer with the time it stays valid.
 */
public class CacheEntry {

    private final Object mData;
    private final long mExpiresAt;

    /**
     * @param lifetimeMillis how long from now the entry is valid
     */
    public CacheEntry(Object data, long lifetimeMillis) {
        mData = data;
        mExpiresAt = System.currentTimeMillis() + lifetimeMillis;
    }

    public Object getData() {
        return mData;
    }

    public boolean expired() {
        return System.currentTimeMillis() >= mExpiresAt;
    }
}
