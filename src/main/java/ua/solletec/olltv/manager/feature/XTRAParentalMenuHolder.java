package ua.solletec.olltv.manager.feature;

/**
 * Parental-control menu set of the xtra flavour.
 */
public class XTRAParentalMenuHolder implements ParentalMenuHolder {
}
