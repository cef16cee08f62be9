package ua.solletec.olltv.event;

/**
 * Posted when the settings login background has (or has not) been loaded.
 */
public class SettingsBackgroundIsLoaded {

    private final boolean settingsBackgroundLoaded;

    public SettingsBackgroundIsLoaded(boolean settingsBackgroundLoaded) {
        this.settingsBackgroundLoaded = settingsBackgroundLoaded;
    }

    public boolean isSettingsBackgroundLoaded() {
        return settingsBackgroundLoaded;
    }
}
