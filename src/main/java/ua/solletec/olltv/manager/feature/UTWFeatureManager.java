package ua.solletec.olltv.manager.feature;

/**
 * Feature answers of the utw flavour, which AppFactory can name but this build never selects (the
 * flavour is fixed to utk); it keeps the utk answers.
 */
public class UTWFeatureManager extends UTKFeatureManager {
}
