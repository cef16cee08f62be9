/* Stand-in for Google Play services (not served by the registry): receives the outcome of a request. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
