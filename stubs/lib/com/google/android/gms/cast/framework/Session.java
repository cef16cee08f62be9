/* Stand-in for the Google Cast framework (not served by the registry): a session with a receiver; none ever starts. */
package com.google.android.gms.cast.framework;

public abstract class Session {

    Session() {
    }

    public boolean isConnected() {
        return false;
    }
}
