/*
 * Integer ids for the home screen's sections, a size threshold and four string keys.
 */
package ua.solletec.olltv.ui.phone.fragments.home;

public interface HomeScreenConstants {

    /**
     * Matches the eight section ids below, 0 through 7.
     */
    int SECTIONS_QUANTITY = 8;
    int MIN_SIZE_TO_SHOW_SEE_ALL = 10;

    int SLIDING = 0;
    int TV_CHANNELS = 1;
    int AMEDIA = 2;
    int PROGRAMMES_AND_SHOW = 3;
    int NEW = 4;
    int FOOTBALL = 5;
    int KIDS = 6;
    int COLLECTIONS = 7;

    String KEY_TOURNAMENT = "key.tournament";
    String KEY_TEXT = "key.text";
    String KEY_BACKGROUND = "key.background";
    String KEY_SECONDARY = "key.secondary";

}
