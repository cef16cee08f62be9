package ua.solletec.olltv.manager.feature;

/**
 * Parental-control menu set of the oll flavour.
 */
public class OllParentalMenuHolder implements ParentalMenuHolder {
}
