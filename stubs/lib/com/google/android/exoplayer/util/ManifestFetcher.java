/*
 * Stand-in for ExoPlayer r1 (not served by the registry): loads a manifest once on a worker thread
 * through the data source and parser it was given, and hands the result or the error to the
 * callback on the looper it was given.
 */
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The library's fetcher also keeps the last manifest and refreshes it on request; this stub offers
 * only singleLoad, which starts a new thread on each call.
 */
public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final DefaultUriDataSource dataSource;
    private final UriLoadable.Parser<T> parser;

    public ManifestFetcher(String manifestUri, DefaultUriDataSource dataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                try {
                    final T manifest = load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private T load() throws IOException {
        try (InputStream in = dataSource.openStream(manifestUri)) {
            T manifest = parser.parse(manifestUri, in);
            if (manifest == null) {
                throw new IOException("no manifest parsed from " + manifestUri);
            }
            return manifest;
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }
}
