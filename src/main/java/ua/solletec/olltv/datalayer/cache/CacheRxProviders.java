/*
 * Provider interface that RxCache implements. Each method takes the loader Observable, and
 * ProviderKey names the stored record. LifeCache limits timestamps to 10 minutes and media to 30
 * minutes per DynamicKey; auth and app version carry no LifeCache, so their stored data has no
 * time limit.
 */
package ua.solletec.olltv.datalayer.cache;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.LifeCache;
import io.rx_cache2.ProviderKey;

import java.util.concurrent.TimeUnit;

import ua.solletec.olltv.entities.ivi.IviAppVersionEntity;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.ivi.IviTimestampEntity;

public interface CacheRxProviders {
    /**
     * No DynamicKey, so one auth record is stored and shared by all callers.
     */
    @ProviderKey("ivi-auth")
    Observable<IviAuthStatus> getIviAuth(Observable<IviAuthStatus> oAuthStatus);

    @ProviderKey("ivi-app-version")
    Observable<IviAppVersionEntity> getIviActualAppVersion(Observable<IviAppVersionEntity> appVersion);;

    @LifeCache(duration = 10, timeUnit = TimeUnit.MINUTES)
    @ProviderKey("ivi-timestamp")
    Observable<IviTimestampEntity> getIviTimestamp(Observable<IviTimestampEntity> oIviTimestamp);

    /**
     * The EvictDynamicKey argument decides per call whether the entry for that DynamicKey is
     * dropped before loading.
     */
    @LifeCache(duration = 30, timeUnit = TimeUnit.MINUTES)
    @ProviderKey("ivi-media")
    Observable<IviMediaEntity> getIviMedia(Observable<IviMediaEntity> oMedia, DynamicKey id, EvictDynamicKey evictDynamicKey);
}
