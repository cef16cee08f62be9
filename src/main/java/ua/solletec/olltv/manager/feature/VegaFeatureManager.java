package ua.solletec.olltv.manager.feature;

/**
 * Feature answers of the vega flavour, which AppFactory can name but this build never selects (the
 * flavour is fixed to utk); it keeps the utk answers.
 */
public class VegaFeatureManager extends UTKFeatureManager {
}
