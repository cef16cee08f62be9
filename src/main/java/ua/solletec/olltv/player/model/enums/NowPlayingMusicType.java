package ua.solletec.olltv.player.model.enums;

/**
 * Which list the music that is playing comes from.
 */
public enum NowPlayingMusicType {
    Another, Genres, Collections, Favourites
}
