package ua.solletec.olltv.entities.player;

/**
 * Subtitle track type of the player; MediaEntity takes its class loader to read subtitles back
 * from a Parcel.
 */
public class Subtitle {
}
