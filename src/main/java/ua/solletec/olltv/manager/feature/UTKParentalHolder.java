package ua.solletec.olltv.manager.feature;

/**
 * Parental-control menu set of the utk flavour.
 */
public class UTKParentalHolder implements ParentalMenuHolder {
}
