/*
 * Serves the provider's auth, app-version, timestamp and media data through RxCache, which stores
 * results on disk in an rx_cache folder under the app cache directory. The store is capped at 10
 * MB and serialized with Gson. Each getter passes the caller's loader Observable to the matching
 * provider, which either returns stored data or subscribes to the loader. A static flag wipes the
 * folder only on the first construction in a process; clearCache resets that flag to force another
 * wipe.
 */
package ua.solletec.olltv.datalayer.cache;

import android.content.Context;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;

import ua.solletec.olltv.entities.ivi.IviAppVersionEntity;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.ivi.IviTimestampEntity;
import ua.solletec.olltv.utils.FileUtils;

public class CacheRepository {
    private static final String CACHE_FILENAME = "rx_cache";
    /**
     * Passed to EvictDynamicKey for media, so the stored entry for that id is dropped on every
     * call and the loader always runs.
     */
    private static final boolean CLEAR_CACHE_ON_NEW_SESSION = true;
    /**
     * Static, so it is shared by every instance in the process.
     */
    private static boolean cleared;

    private final CacheRxProviders providers;
    private final File cacheDir;

    public CacheRepository(Context context) {
        this.cacheDir = new File(context.getCacheDir(), CACHE_FILENAME);
        // Runs before the builder so the folder exists when it is handed to persistence.
        initCacheDir();

        this.providers = new RxCache.Builder()
                .setMaxMBPersistenceCache(10)
                .useExpiredDataIfLoaderNotAvailable(false)
                .persistence(cacheDir, new GsonSpeaker())
                .using(CacheRxProviders.class);
    }

    public Observable<IviAuthStatus> getIviAuth(Observable<IviAuthStatus> oIviAuth) {
        return providers.getIviAuth(oIviAuth);
    }

    public Observable<IviAppVersionEntity> getIviAppVersion(Observable<IviAppVersionEntity> appVersion) {
        return providers.getIviActualAppVersion(appVersion);
    }

    public Observable<IviTimestampEntity> getIviTimestamp(Observable<IviTimestampEntity> oIviTimestamp) {
        return providers.getIviTimestamp(oIviTimestamp);
    }

    public Observable<IviMediaEntity> getIviMedia(Observable<IviMediaEntity> oMedia, String id) {
        // Each media id is stored under its own DynamicKey, so results for different ids do not
        // overwrite one another.
        return providers.getIviMedia(oMedia, new DynamicKey(id), new EvictDynamicKey(CLEAR_CACHE_ON_NEW_SESSION));
    }


    public void clearCache() {
        // Resetting the flag first makes initCacheDir delete the folder and then recreate it
        // empty.
        cleared = false;
        initCacheDir();
    }

    private void initCacheDir() {
        // The first call in a process deletes any folder left by an earlier run. Later calls skip
        // this step until clearCache resets the flag.
        if (cacheDir.exists() && !cleared) {
            FileUtils.deleteDir(cacheDir);
            cleared = true;
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

}
