/*
 * Stand-in for the Support Library media router (not served by the registry): it discovers no
 * device, so its only route is the local one of the phone itself and no callback is ever called.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_FORCE_DISCOVERY = 8;

    private static MediaRouter instance;

    private final List<RouteInfo> routes =
            Collections.singletonList(new RouteInfo("DEFAULT_ROUTE", RouteInfo.PLAYBACK_TYPE_LOCAL));
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    private MediaRouter() {
    }

    /**
     * The context is ignored; the Support Library router throws on a null context and when called
     * off the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return routes;
    }

    /**
     * Flags are ignored and no scan starts, unlike the Support Library router, which uses them to
     * start discovery.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public static class RouteInfo {

        public static final int PLAYBACK_TYPE_LOCAL = 0;
        public static final int PLAYBACK_TYPE_REMOTE = 1;

        private final String id;
        private final int playbackType;

        RouteInfo(String id, int playbackType) {
            this.id = id;
            this.playbackType = playbackType;
        }

        public String getId() {
            return id;
        }

        public int getPlaybackType() {
            return playbackType;
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + id + ", playbackType=" + playbackType + "}";
        }
    }

    public abstract static class Callback {

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }
}
