package ua.solletec.olltv.manager.feature;

/**
 * Marks the parental-control menu set of a flavour, handed out by
 * IFeatureManager.getParentalMenuHolder().
 */
public interface ParentalMenuHolder {
}
