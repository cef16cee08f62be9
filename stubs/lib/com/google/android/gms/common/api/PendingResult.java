/* Stand-in for Google Play services (not served by the registry): a request whose outcome comes to a callback. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit unit);
}
