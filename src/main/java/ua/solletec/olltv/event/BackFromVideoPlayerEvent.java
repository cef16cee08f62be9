package ua.solletec.olltv.event;

/**
 * Posted when the user comes back from the full-screen video player.
 */
public class BackFromVideoPlayerEvent {

    private final boolean landScape;

    /**
     * @param landScape whether the player was in landscape when it was left
     */
    public BackFromVideoPlayerEvent(boolean landScape) {
        this.landScape = landScape;
    }

    public boolean isLandScape() {
        return landScape;
    }
}
