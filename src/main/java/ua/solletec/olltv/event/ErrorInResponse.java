package ua.solletec.olltv.event;

/**
 * Posted when an API answer carries an error code.
 */
public class ErrorInResponse {

    private final int code;

    public ErrorInResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
