package ua.solletec.olltv.entities.model;

/**
 * An entry of the settings menu list on a tablet.
 */
public class SettingsMenuItems {

    private final String mTitle;

    public SettingsMenuItems(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
