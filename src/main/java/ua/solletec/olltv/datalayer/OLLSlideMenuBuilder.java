package ua.solletec.olltv.datalayer;

/**
 * Side menu of the oll flavour (not built here: the flavour is fixed to utk). OLLFeatureManager
 * gives the same menu positions as the utk flavour, so the menu is the same.
 */
public class OLLSlideMenuBuilder extends UTKSlideMenuBuilder {
}
