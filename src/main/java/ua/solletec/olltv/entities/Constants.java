/*
 * Gathers string constants shared across the app: language codes, broadcast action names,
 * parameter keys, a favorites id and nested groups of language and football keys. As interface
 * fields they are implicitly public, static and final, so any class can read them without an
 * instance.
 */
package ua.solletec.olltv.entities;

/**
 * Container for common constants
 */
public interface Constants {

    /**
     * Forty lowercase language codes, all two letters except the three-letter fil.
     */
    String[] AVAILABLE_LANGS = {
            "af", "am", "bg", "ca", "zh",
            "hr", "cs", "da", "nl", "en",
            "et", "fil", "fi", "fr", "de",
            "el", "hi", "hu", "id", "it",
            "ja", "ko", "lv", "lt", "ms",
            "no", "pl", "pt", "ro", "ru",
            "sr", "sk", "sl", "es", "sw",
            "sv", "th", "tr", "uk", "zu"};

    /**
     * Broadcast action names; a sender and a receiver match only when both use the identical text.
     */
    String OPEN_MUSIC_COLLECTION_BROADCAST =
            "Oll.Music.Collection.Broadcast";

    String RADIO_PREV_BROADCAST =
            "radio.state.changed.prevutk";

    String RADIO_NEXT_BROADCAST =
            "radio.state.changed.nextutk";

    String RADIO_IS_REMOVED =
            "radio.state.changed.removedutk";

    String RADIO_PENDING_ACTION =
            "Oll.Radio.Remote.Views.Broadcast.PendingActionutk";

    String RADIO_PLAY_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.Playutk";

    String RADIO_PLAY_PAUSE_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.PlayPauseutk";

    String RADIO_STOP_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.Stoputk";

    String RADIO_LONG_CLICK_STARTED_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.LongClickStartutk";

    String RADIO_STATE_CHANGED_BROADCAST =
            "radio.state.changed.broadcastutk";

    String RADIO_PAUSE_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.Pauseutk";

    String RADIO_INFO_REQUEST_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestutk";

    String RADIO_INFO_RESPONSE_BROADCAST =
            "Oll.Radio.Remote.Views.Broadcast.RadioInfoutk";

    /**
     * Parameter keys; a value stored under one can be found again only with the identical string.
     */
    String PARAM_STATIONS_LIST =
            "param.radio.list";

    String PARAM_RADIO_ID =
            "param.radio.id";

    String PARAM_RADIO_NAME =
            "param.radio.name";

    String PARAM_RADIO_COVER =
            "param.radio.cover";

    String PARAM_RADIO_ICON_SMALL =
            "param.radio.icon.small";

    String PARAM_RADIO_ICON =
            "param.radio.icon";

    String PARAM_RADIO_ARTIST =
            "param.radio.artist";

    String PARAM_RADIO_STATE =
            "param.radio.state";

    /**
     * ChannelVideoItemEntity.isAdditionalFavoritesEntity compares an entity id against this value;
     * it differs from ChannelVideoItemEntity.OLL_ANDROID_FAVORITES.
     */
    String FAV_ID = "favorites";

    String PARAM_RADIO_URI = "param.radio.uri";
    String PARAM_STATISTIC_ENTITY = "param.statistic";

    /**
     * Contains keys for supported languages
     */
    interface Lang {
        /**
         * Three-letter codes, unlike the mostly two-letter entries in AVAILABLE_LANGS, so "ukr"
         * here and "uk" there do not compare equal.
         */
        String UKR = "ukr";
        String ENG = "eng";
        String RUS = "rus";
        String FRA = "fra";
        String DEU = "deu";
    }

    interface Football {
        String MATCH_ID = "match_id";
        String STATUS_ID = "status_id";
        String STARTED_AT = "started_at";
    }
}
