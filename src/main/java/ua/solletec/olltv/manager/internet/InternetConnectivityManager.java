/*
 * Keeps one process-wide connectivity watcher that turns system network events into onConnected
 * and onDisconnected calls on registered listeners. register(context) has to run before
 * isNetworkAvailable or any event can be handled, because both read mContext. Before Lollipop it
 * listens for the connectivity broadcast; on Lollipop and later it uses a NetworkCallback for
 * networks that have internet capability. Both paths end in notifyConnectionLost or
 * notifyConnectionSet, which walk the listener list under the same lock that addListener and
 * removeListener take. unregister drops the system hook and clears mContext.
 */
package ua.solletec.olltv.manager.internet;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener;

/**
 * Allows to inform singleton class instances about Internet connection state.
 * Helpful for skipping requests in case if device is disconnected from Internet and
 * prevents user from seeing unwanted error dialogs.
 * IMPORTANT NOTE:
 * Needs to register before you need to know about connection state.
 * Needs to unregister when you don't need to know about connection state anymore.
 */
public class InternetConnectivityManager {

    private final static String TAG = "InternetConnectivityMan";
    private static InternetConnectivityManager mInstance = null;
    private Context mContext;

    private List<InternetConnectionListener> mListeners;
    /**
     * Read only by the broadcast path. It is set in register when the device starts offline, so
     * the connectivity broadcast that arrives right after registering does not report that known
     * offline state again.
     */
    private boolean mShouldSkipFirstNotification;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Consumes the flag once, so the skip happens only for the first broadcast after
            // register.
            if (mShouldSkipFirstNotification) {
                mShouldSkipFirstNotification = false;
                return;
            }

            // Defaults to false, so a broadcast without the extra counts as connected.
            boolean isDisconnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);
            onConnectionStateChanged(isDisconnected);
        }
    };


    /**
     * A private Constructor for the singleton Object
     */
    private InternetConnectivityManager() {
        mListeners = new ArrayList<>();
        // The callback object is built once in the constructor and reused by each later register
        // and unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initNetworkCallback();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initNetworkCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                onConnectionStateChanged(false);

            }

            @Override
            public void onLost(Network network) {
                // Stops the loss of one network from reporting a disconnect while another network
                // still carries internet. For example, if Wi-Fi drops while mobile data is up, the
                // mobile network passes the capability check and no onDisconnected is sent.
                if (!hasOtherInternetNetwork(network)) {
                    onConnectionStateChanged(true);
                }
            }

            private void onConnectionStateChanged(boolean isDisconnected) {
                if (isDisconnected) {
                    notifyConnectionLost();
                } else {
                    notifyConnectionSet();
                }
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean hasOtherInternetNetwork(Network lostNetwork) {
        // After unregister clears mContext this returns false, so a late onLost still reports a
        // disconnect.
        if (mContext == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivityManager.getAllNetworks()) {
            // The lost network is skipped because the system may still list it while it is being
            // torn down.
            if (network.equals(lostNetwork)) continue;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get an instance of the Class
     *
     * @return instance of InternetConnectivityManager
     */
    public static InternetConnectivityManager getInstance() {
        // Creates the instance lazily on first call; later calls return the same object.
        if (mInstance == null) {
            mInstance = new InternetConnectivityManager();
        }
        return mInstance;
    }


    private void onConnectionStateChanged(boolean isDisconnected) {
        Log.d(TAG, "onConnectionStateChanged() called with: disconnected = [" + isDisconnected + "]");
        if (isDisconnected) {
            notifyConnectionLost();
        } else {
            notifyConnectionSet();
        }
    }

    /**
     * Notify register instances about connection loss
     */
    private void notifyConnectionLost() {
        synchronized (this) {
            Log.d(TAG, "notifyConnectionLost: ");
            for (InternetConnectionListener aList : mListeners) {
                aList.onDisconnected();
            }
        }
    }

    /**
     * Notify register instances about connection set
     */
    private void notifyConnectionSet() {
        synchronized (this) {
            Log.d(TAG, "notifyConnectionSet: ");
            Iterator<InternetConnectionListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                // Each listener receives the live iterator, so it can call remove() on it to drop
                // itself during the loop without disturbing the iteration.
                iterator.next().onConnected(iterator);
            }
        }
    }

    public void register(Context context) {
        mContext = context;
        // Captures the state at registration time. This requires the context set on the previous
        // line.
        mShouldSkipFirstNotification = !isNetworkAvailable();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mContext.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            registerConnectivityActionLollipop();
        }
    }

    public void unregister() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        // Clearing the context means isNetworkAvailable cannot be used until register is called
        // again.
        mContext = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerConnectivityActionLollipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // Only networks that have internet capability trigger onAvailable and onLost.
        connectivityManager.registerNetworkCallback(request, mNetworkCallback);

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is listed but not connected, for example one still connecting, counts as
        // unavailable.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return isConnected;
    }

    synchronized public void addListener(InternetConnectionListener listener) {
        // A listener that is already present is ignored, so each listener is notified at most once
        // per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    synchronized public void removeListener(InternetConnectionListener listener) {
        // Removing a listener that was never added does nothing.
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }
}
