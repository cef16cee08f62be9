/* Stand-in for Google Play services (not served by the registry): the outcome of a request. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
