package ua.solletec.olltv.manager.internet.listener;

import java.util.Iterator;

/**
 * Told when the network comes back or goes away. onConnected gets the iterator the connectivity
 * manager is walking, so a listener can remove itself while being notified.
 */
public interface InternetConnectionListener {

    void onConnected(Iterator<InternetConnectionListener> listenersIterator);

    void onDisconnected();
}
