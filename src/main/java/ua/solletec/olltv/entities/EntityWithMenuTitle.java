package ua.solletec.olltv.entities;

/**
 * An item that can be shown as a row of a menu.
 */
public interface EntityWithMenuTitle {

    String getMenuTitle();
}
