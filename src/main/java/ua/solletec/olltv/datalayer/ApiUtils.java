package ua.solletec.olltv.datalayer;

/**
 * Starts the request builders of NetworkManager.
 */
public class ApiUtils {

    public static GeneralRequestBuilder getBuilder() {
        return new GeneralRequestBuilder();
    }
}
