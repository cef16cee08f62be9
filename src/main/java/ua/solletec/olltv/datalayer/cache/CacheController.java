/*
 * Keeps an in-memory map from a per-call key to a CacheEntry, shared through a lazily created
 * singleton. The key joins the method's declaring class and name with every argument except the
 * last. deliverFromCache only checks for an unexpired entry and returns true if one exists.
 * clearCache empties the map and also clears ServiceGenerator's cache.
 */
package ua.solletec.olltv.datalayer.cache;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

import ua.solletec.olltv.datalayer.ServiceGenerator;

public class CacheController {
    private static final String TAG = CacheController.class.getCanonicalName();
	private static CacheController sInstance;
	private Map<String, CacheEntry> mCacheMap = new HashMap<>();

	private CacheController() {
		
	}
	
	public static CacheController getInstance() {
		if(sInstance == null) {
			sInstance = new CacheController();
		}
		return sInstance;
	}
	
	/**
	 * For foo on class a.Svc called with args ["x", "y", cb], the key is "a.Svc.foo.x.y.", so the
	 * last argument never affects the key. An empty array yields "a.Svc.foo.", and a null args
	 * array throws.
	 */
	private String uniqueId(Method method, Object[] args) {
		StringBuilder sb = new StringBuilder(method.getDeclaringClass().getCanonicalName());
		sb.append(".")
		.append(method.getName())
		.append(".");
		for(int i = 0; i < args.length - 1; i++) {
			sb.append(args[i]).append(".");
		}
        Log.d(TAG, "unique cache id: " + sb.toString());
		return sb.toString();
	}
	
	/**
	 * Returns false when no entry exists or the entry has expired. Expired entries are left in the
	 * map until addToCache overwrites them.
	 */
	public <T> boolean deliverFromCache(Method method, Object[] args, Callback<T> callback) {
        long timestamp = System.currentTimeMillis();
		
		String uniqueId = uniqueId(method, args);
		if(mCacheMap.containsKey(uniqueId)) {
			if(!mCacheMap.get(uniqueId).expired()) {
                Log.d(TAG, "time of delivery from cache: " + (System.currentTimeMillis() - timestamp));
				return true;
			}
		}
		return false;
	}
	
	public void addToCache(Method method, Object[] args, CacheEntry entry) {
		mCacheMap.put(uniqueId(method, args), entry);
	}

    public void disableCaching() {
    }

    /**
     * Both this map and the HTTP-level cache in ServiceGenerator are cleared, so later calls
     * reload from the network.
     */
    public void clearCache() {
        if(mCacheMap != null) {
            mCacheMap.clear();
        }
        ServiceGenerator.clearCache();
    }
}
