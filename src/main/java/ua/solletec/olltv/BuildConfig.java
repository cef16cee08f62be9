package ua.solletec.olltv;

/**
 * Build-time constants of the fixed build: the utk flavour, production environment, release.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "utk";

    /**
     * The back-end environment: "PROD" (the code also knows "STAGE" and "DEV").
     */
    public static final String BUILD_TYPE = "PROD";

    private BuildConfig() {
    }
}
