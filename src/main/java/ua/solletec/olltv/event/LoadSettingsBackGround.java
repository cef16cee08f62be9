package ua.solletec.olltv.event;

/**
 * Asks the settings screen to show (and load) or hide its login background.
 */
public class LoadSettingsBackGround {

    private final boolean loadBackground;

    public LoadSettingsBackGround(boolean loadBackground) {
        this.loadBackground = loadBackground;
    }

    public boolean isLoadBackground() {
        return loadBackground;
    }
}
