package ua.solletec.olltv.event;

import retrofit2.Call;

/**
 * Posted when an API request failed; carries what the error report shows.
 */
public class RequestFailed {

    private final int requestCode;
    private final Throwable error;
    private final Call<?> call;

    public RequestFailed(int requestCode, Throwable error, Call<?> call) {
        this.requestCode = requestCode;
        this.error = error;
        this.call = call;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Throwable getError() {
        return error;
    }

    public Call<?> getCall() {
        return call;
    }
}
