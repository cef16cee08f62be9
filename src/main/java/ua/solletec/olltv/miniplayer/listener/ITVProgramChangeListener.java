package ua.solletec.olltv.miniplayer.listener;

/**
 * Told when the user steps the player to the next or previous TV program.
 */
public interface ITVProgramChangeListener {
    void onTVProgramChanged();
}
