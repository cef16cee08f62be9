package ua.solletec.olltv.manager.parental.listener;

/**
 * Outcome of asking for the parental password: accepted (with the password the user typed) or
 * rejected.
 */
public interface ParentalAccessWithPasswordCallback {

    void accessIsProvided(String password);

    void accessIsRejected();
}
