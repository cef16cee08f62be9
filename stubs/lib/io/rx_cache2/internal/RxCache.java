/*
 * Stand-in for RxCache 2 (not served by the registry), a small working cache. using(...) returns a
 * proxy of the providers interface. Each call takes the loader Observable, an optional DynamicKey
 * and an optional EvictProvider / EvictDynamicKey. Entries are keyed by @ProviderKey plus the
 * dynamic key, kept in memory and as JSON files in the persistence folder (first line: expiry time
 * in ms, 0 for never), and go stale after @LifeCache. A stale entry is reloaded; if the loader fails
 * it is still served when useExpiredDataIfLoaderNotAvailable(true) was set.
 */
package io.rx_cache2.internal;

import android.util.Log;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.ProviderKey;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RxCache {
    private static final String TAG = "RxCache";

    private final File dir;
    private final GsonSpeaker speaker;
    private final boolean useExpiredData;
    private final long maxBytes;
    private final Map<String, Entry> memory = new ConcurrentHashMap<>();

    private RxCache(File dir, GsonSpeaker speaker, boolean useExpiredData, int maxMB) {
        this.dir = dir;
        this.speaker = speaker;
        this.useExpiredData = useExpiredData;
        this.maxBytes = maxMB * 1024L * 1024L;
    }

    public static final class Builder {
        private boolean useExpiredData;
        private int maxMB = 100;

        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpiredData) {
            this.useExpiredData = useExpiredData;
            return this;
        }

        public Builder setMaxMBPersistenceCache(Integer maxMB) {
            this.maxMB = maxMB;
            return this;
        }

        public RxCache persistence(File cacheDirectory, GsonSpeaker speaker) {
            return new RxCache(cacheDirectory, speaker, useExpiredData, maxMB);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(final Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            default: return "RxCache proxy of " + providers.getName();
                        }
                    }
                    return call(method, args == null ? new Object[0] : args);
                });
    }

    @SuppressWarnings("unchecked")
    private Observable<Object> call(Method method, Object[] args) {
        ProviderKey providerKey = method.getAnnotation(ProviderKey.class);
        String provider = providerKey != null ? providerKey.value() : method.getName();
        LifeCache lifeCache = method.getAnnotation(LifeCache.class);
        long lifeMillis = lifeCache != null ? lifeCache.timeUnit().toMillis(lifeCache.duration()) : 0;
        Type returned = method.getGenericReturnType();
        // Only the first type argument is read and the data comes back bare; RxCache can also
        // return Observable<Reply<T>>, which wraps the data with its source, and this stub builds
        // no such wrapper.
        Type type = returned instanceof ParameterizedType
                ? ((ParameterizedType) returned).getActualTypeArguments()[0] : Object.class;
        Observable<Object> loader = null;
        String dynamicKey = "";
        EvictProvider evict = null;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                loader = (Observable<Object>) arg;
            } else if (arg instanceof DynamicKey) {
                dynamicKey = String.valueOf(((DynamicKey) arg).getDynamicKey());
            } else if (arg instanceof EvictProvider) {
                evict = (EvictProvider) arg;
            }
        }
        String key = provider + "$" + dynamicKey;
        Observable<Object> theLoader = loader;
        EvictProvider theEvict = evict;
        return Observable.defer(() -> {
            if (theEvict != null && theEvict.evict()) {
                boolean wholeProvider = !(theEvict instanceof EvictDynamicKey);
                evict(wholeProvider ? provider + "$" : key, wholeProvider);
            }
            return read(key, type, lifeMillis, theLoader);
        });
    }

    private Observable<Object> read(String key, Type type, long lifeMillis, Observable<Object> loader) {
        Entry cached = memory.get(key);
        if (cached == null) {
            cached = readFile(key, type);
            if (cached != null) memory.put(key, cached);
        }
        if (cached != null && !cached.isExpired()) return Observable.just(cached.data);
        Entry stale = useExpiredData ? cached : null;
        if (loader == null) {
            return stale != null ? Observable.just(stale.data)
                    : Observable.error(new IllegalStateException("RxCache: no loader and no data for " + key));
        }
        return loader
                .map(data -> {
                    save(key, data, lifeMillis);
                    return data;
                })
                .onErrorResumeNext((Throwable error) -> stale != null
                        ? Observable.just(stale.data) : Observable.<Object>error(error));
    }

    private synchronized void evict(String keyOrPrefix, boolean isPrefix) {
        for (Iterator<String> it = memory.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (isPrefix ? key.startsWith(keyOrPrefix) : key.equals(keyOrPrefix)) it.remove();
        }
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) return;
        String name = fileName(keyOrPrefix);
        for (File file : files) {
            if (isPrefix ? file.getName().startsWith(name) : file.getName().equals(name + ".json")) {
                file.delete();
            }
        }
    }

    private synchronized void save(String key, Object data, long lifeMillis) {
        long expiresAt = lifeMillis > 0 ? System.currentTimeMillis() + lifeMillis : 0;
        memory.put(key, new Entry(data, expiresAt));
        if (dir == null) return;
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8")) {
            writer.write(expiresAt + "\n" + speaker.toJson(data));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't write " + key, e);
        }
        trim();
    }

    private synchronized Entry readFile(String key, Type type) {
        File file = dir != null ? file(key) : null;
        if (file == null || !file.isFile()) return null;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            long expiresAt = Long.parseLong(reader.readLine().trim());
            StringBuilder json = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) json.append(buffer, 0, n);
            Object data = speaker.fromJson(json.toString(), type);
            return data != null ? new Entry(data, expiresAt) : null;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't read " + key, e);
            file.delete();
            return null;
        }
    }

    /** Deletes the oldest files while the folder holds more than the size limit. */
    private void trim() {
        // Files go by age here, whatever they hold; RxCache instead evicts the records marked
        // expirable when its size limit is reached.
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File file(String key) {
        return new File(dir, fileName(key) + ".json");
    }

    private static String fileName(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static final class Entry {
        final Object data;
        final long expiresAt;

        Entry(Object data, long expiresAt) {
            this.data = data;
            this.expiresAt = expiresAt;
        }

        boolean isExpired() {
            return expiresAt > 0 && System.currentTimeMillis() >= expiresAt;
        }
    }
}
