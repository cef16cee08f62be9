package ua.solletec.olltv.manager.parental.listener;

/**
 * Told when the user may open an item: it is not locked, or the parental password was right.
 */
public interface ParentalAccessCallback {

    void accessIsProvided();
}
