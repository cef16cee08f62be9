/*
 * Gathers app-wide constants in one interface: extra and argument keys, preference file names and
 * keys, request codes and cast-state codes. It also holds football match status codes, server base
 * URLs per partner, device form and environment, error-mail settings, and tariff periods in
 * seconds. String and primitive fields are implicitly public static final compile-time constants,
 * so Java copies their values into each class that uses them. Changing one therefore needs those
 * classes recompiled. Two nested enums and the nested Tariffs interface group related values.
 */
package ua.solletec.olltv.ui.common;

public interface Constants {
    /**
     * Key for a content type. The next three constants are the content-type strings defined here.
     */
    String KEY_CONTENT_TYPE = "mediaType";
    String CONTENT_TYPE_VIDEO = "video";
    String CONTENT_TYPE_MUSIC = "music";
    String CONTENT_TYPE_RADIO = "radio";
    String CHANNEL_ID_RADIO = "channel_id.RADIO";

    String MY_CHANNELS_ID = "my_channels";
    String TV1000_ID = "130349";
    String FAVORITES_ID = "favorites";
    String KEY_SHARED_TV1000_CONTENT = "key_shared_tv1000";

    //keys for remote player
    int NO_CAST = 0;
    /**
     * Cast-state codes run from 0 to 4, with NO_CAST as 0. Each value is distinct, so a switch
     * over them has no overlapping cases.
     */
    int CAST_CONNECTED = 1;
    int RADIO_CAST = 2;
    int VIDEO_PLAYER_CAST = 3;
    int MAIN_SCREEN_PLAYER_CAST = 4;

    //tariffs TVOD vod
    int TVOD_HOURS_BARRIER = 48;
    int OFFER = 0;
    //request codes

    int REQUEST_CODE_OFFER = 0;

    /**
     * Holds the same string as PrefsConstants.PREF_NAME. Changing one without the other makes the
     * two preference file names differ.
     */
    String sPrefsName = "UTK.TV.PREFS.FILE";
    /**
     * Environment labels. Most URL groups below come in matching production, stage and dev forms.
     */
    String PROD = "PROD";
    String STAGE = "STAGE";
    String DEV = "DEV";
    /**
     * Preference keys share the prefs. prefix, which keeps them apart from the other keys here.
     */
    String PREFS_WELCOME_ALREADY_SHOWN = "prefs.welcome.already.shown";
    String PREFS_UID = "prefs.uid";
    String PREFS_TIME_DIFF = "prefs.time.diff";
    String PREFS_UNBIND_PUSH_NOT_SHOW = "prefs.unbind.push.not.show";

    String PREFS_ALLOW_EXTERNAL_PLAYER = "prefs.allow.external.player";

    /**
     * Separators for joining text, with and without spaces around the colon.
     */
    String TWO_DOTS_WITH_SPACES = " : ";
    String TWO_DOTS_NO_SPACES = ":";

    String ITEM_ID = "oll.constants.item_id";
    String VOD_PAGE = "oll.constants.vod_page";
    String ARG_MENU_POSITION_FORCE = "arg.menu.position";

    String IS_FAV = "OLL.TV.IS_FAV";

    /**
     * A time zone ID in region/city form, as taken by java.util.TimeZone.getTimeZone. That method
     * returns GMT for an ID it does not recognize.
     */
    String DEFAULT_TIMEZONE = "Europe/Kiev";

    /**
     * Every base URL ends in a slash, so appending a relative path forms a request URL. These
     * hosts have no partner prefix, while each partner group below adds its own subdomain label.
     */
    String OLL_TABLET_BOOTSTRAP = "http://androidtab.devices.tvservice.example/smartAPI/";
    String OLL_SMART_BOOTSTRAP = "http://androidsmart.devices.tvservice.example/smartAPI/";
    String API_DEV_ENDPOINT = "http://mag.devices.dev.tvservice.example/smartAPI/";

    /**
     * Like this one, each partner group has production, stage and dev hosts in tablet and smart
     * forms, differing only in subdomain labels.
     */
    String UTK_TABLET_BOOTSTRAP = "http://partner-a.androidtab.devices.tvservice.example/smartAPI/";
    String UTK_TABLET_STAGE_BOOTSTRAP = "http://partner-a.androidtab.devices.stage.tvservice.example/smartAPI/";
    String UTK_TABLET_DEV_BOOTSTRAP = "http://partner-a.androidtab.devices.dev.tvservice.example/smartAPI/";
    String UTK_SMART_BOOTSTRAP = "http://partner-a.androidsmart.devices.tvservice.example/smartAPI/";
    String UTK_SMART_STAGE_BOOTSTRAP = "http://partner-a.androidsmart.devices.stage.tvservice.example/smartAPI/";
    String UTK_SMART_DEV_BOOTSTRAP = "http://partner-a.androidsmart.devices.dev.tvservice.example/smartAPI/";

    String XTRA_TABLET_BOOTSTRAP = "http://partner-b.androidtab.devices.tvservice.example/smartAPI/";
    String XTRA_SMART_BOOTSTRAP = "http://partner-b.androidsmart.devices.tvservice.example/smartAPI/";
    String XTRA_TABLET_STAGE_BOOTSTRAP = "http://partner-b.androidtab.devices.stage.tvservice.example/smartAPI/";
    String XTRA_TABLET_DEV_BOOTSTRAP = "http://partner-b.androidtab.devices.dev.tvservice.example/smartAPI/";
    String XTRA_SMART_STAGE_BOOTSTRAP = "http://partner-b.androidsmart.devices.stage.tvservice.example/smartAPI/";
    String XTRA_SMART_DEV_BOOTSTRAP = "http://partner-b.androidsmart.devices.dev.tvservice.example/smartAPI/";

    String UTW_TABLET_BOOTSTRAP = "http://partner-c.androidtab.devices.tvservice.example/smartAPI/";
    String UTW_SMART_BOOTSTRAP = "http://partner-c.androidsmart.devices.tvservice.example/smartAPI/";
    String UTW_TABLET_STAGE_BOOTSTRAP = "http://partner-c.androidtab.devices.stage.tvservice.example/smartAPI/";
    String UTW_TABLET_DEV_BOOTSTRAP = "http://partner-c.androidtab.devices.dev.tvservice.example/smartAPI/";
    String UTW_SMART_STAGE_BOOTSTRAP = "http://partner-c.androidsmart.devices.stage.tvservice.example/smartAPI/";
    String UTW_SMART_DEV_BOOTSTRAP = "http://partner-c.androidsmart.devices.dev.tvservice.example/smartAPI/";

    String VEGA_TABLET_BOOTSTRAP = "http://partner-d.androidtab.devices.tvservice.example/smartAPI/";
    String VEGA_SMART_BOOTSTRAP = "http://partner-d.androidsmart.devices.tvservice.example/smartAPI/";
    String VEGA_TABLET_STAGE_BOOTSTRAP = "http://partner-d.androidtab.devices.stage.tvservice.example/smartAPI/";
    String VEGA_TABLET_DEV_BOOTSTRAP = "http://partner-d.androidtab.devices.dev.tvservice.example/smartAPI/";
    String VEGA_SMART_STAGE_BOOTSTRAP = "http://partner-d.androidsmart.devices.stage.tvservice.example/smartAPI/";
    String VEGA_SMART_DEV_BOOTSTRAP = "http://partner-d.androidsmart.devices.dev.tvservice.example/smartAPI/";

    /**
     * This group has only production URLs here. Its stage and dev hosts are the VF_API_ constants
     * further down.
     */
    String VF_TABLET_BOOTSTRAP = "http://partner-e.androidtab.devices.tvservice.example/smartAPI/";
    String VF_SMART_BOOTSTRAP = "http://partner-e.androidsmart.devices.tvservice.example/smartAPI/";

    /**
     * External API and logger endpoints. The first uses HTTPS, the logger plain HTTP.
     */
    String API_IVI_ENDPOINT = "https://api.ivi.ru/";
    String API_IVI_LOGGER_ENDPOINT = "http://logger.ivi.ru/logger/";

    /**
     * Card payment endpoints per environment, all over HTTPS, unlike the device API hosts.
     */
    String PAYMENTS_ENDPOINT = "https://pay.tvservice.example/smartAPI/bankCard";
    String PAYMENTS_ENDPOINT_STAGE = "https://pay-stage.tvservice.example/smartAPI/bankCard";
    String PAYMENTS_ENDPOINT_DEV = "https://pay-dev.tvservice.example/smartAPI/bankCard";

    /**
     * Stage and dev hosts for the unprefixed bootstrap URLs above, named differently from the
     * partner groups.
     */
    String OLL_API_STAGE_ENDPOINT_TABLET = "http://androidtab.devices.stage.tvservice.example/smartAPI/";
    String OLL_API_STAGE_ENDPOINT_SMART = "http://androidsmart.devices.stage.tvservice.example/smartAPI/";
    String OLL_API_DEV_SMART = "http://androidsmart.devices.dev.tvservice.example/smartAPI/";
    String OLL_API_DEV_TABLET = "http://androidtab.devices.dev.tvservice.example/smartAPI/";

    String VF_API_STAGE_ENDPOINT_TABLET = "http://partner-e.androidtab.devices.stage.tvservice.example/smartAPI/";
    String VF_API_STAGE_ENDPOINT_SMART = "http://partner-e.androidsmart.devices.stage.tvservice.example/smartAPI/";
    String VF_API_DEV_SMART = "http://partner-e.androidsmart.devices.dev.tvservice.example/smartAPI/";
    String VF_API_DEV_TABLET = "http://partner-e.androidtab.devices.dev.tvservice.example/smartAPI/";

    /**
     * Socket endpoints per environment. The stage one names port 8080, while the others use the
     * scheme's default port.
     */
    String API_SOCKETS_PROD_ENDPOINT = "http://pn.tvservice.example/";
    String API_SOCKETS_PROD_ENDPOINT_VF = "http://pn.partner-e.tvservice.example/";
    String API_SOCKETS_STAGE_ENDPOINT = "http://k21-pn1.stage.tvservice.example:8080/";
    String API_SOCKETS_DEV_ENDPOINT = "http://k21-uit.dev.tvservice.example/";

    /**
     * Extra keys. EXTRA_MOVIE_ID is the bare string ID, which is distinct from ID because ID
     * carries a prefix.
     */
    String ID = "OLLTV.ID";
    String CATEGORY_TITLE = "OLLTV.CATEGORY_TITLE";
    String EXTRA_MOVIE_ID = "ID";
    String CATEGORY = "OLLTV.CATEGORY";
    String SETTINGS_HOW_TO_CONNECT = "howToConnect";
    String TYPE = "OLLTV.TYPE";
    String GENRE = "OLLTV.GENRE";
    String GROUP = "OLLTV.GROUP";

    String RECOMMENDED_MUSIC = "main";
    String EXTRA_MOVIE_TITLE = "movie.title";
    String EXTRA_MOVIE_ITEM = "movie.item";

    String RADIO_STOPPED = "OLL.TV.RADIO_STOPPED";

    String FOOTBALL_MATCH_ID = "FootballMatchCardFragment.FOOTBALL_MENU";
    String FOOTBALL_KIND = "OLLTV.FOOTBALL_KIND";
    String FOOTBALL_IS_TEAM = "OLLTV.FOOTBALL_IS_TEAM";

    String ERROR_NONE = "ERROR_NONE";
    String SMTP_USERNAME = "android247@tvservice.example ";
    String SMTP_HOST = "smtp.mailhost.example";
    String SMTP_PORT = "25";
    String SMTP_PASS = "";

    /**
     * Subject line and recipient address for error notification mail.
     */
    String ERROR_NOTIFICATION_SUBJECT = "Android error";
    String ERROR_NOTIFICATION_MAIL = "mobile.error@tvservice.example";
    String EXTRA_MEDIA_ENTITY = "extra.MEDIA_ENTITY";

    String EXTRA_MEDIA_ID = "MEDIA_ID";

    /**
     * The two request codes differ, so a result handler can tell an authorization result from a
     * subscription purchase result.
     */
    int AUTHORIZATION_REQUEST_CODE = 34120;
    int BUY_SUBSCRIPTION_REQUEST_CODE = 34119;
    String KEY_EXTRA_FIRST_AUTH = "extra_first_auth";
    String PURCHASED_SUBSCRIPTION_ID = "SHP_PURCHASED_SUBSCRIPTION_ID";
    String PURCHASE_TOKEN = "SHP_PURCHASE_TOKEN";
    String OBFUSCATED_SHARED_REFS = "OBFUSCATED_SHARED_PREFSutk";
    /**
     * Status codes cover 120 to 130 with no gaps or repeats. They are not declared in ascending
     * order: 125 appears before 124.
     */
    int OLL_FOOTBALL_MATCH_STATUS_NOT_STARTED = 120;
    int OLL_FOOTBALL_MATCH_STATUS_FIRST_HALF = 121;
    int OLL_FOOTBALL_MATCH_STATUS_SECOND_HALF = 122;
    int OLL_FOOTBALL_MATCH_STATUS_HALFTIME = 123;
    int OLL_FOOTBALL_MATCH_STATUS_EXTRA_TIME_HALFTIME = 125;
    int OLL_FOOTBALL_MATCH_STATUS_AWAITING_EXTRA_TIME = 124;
    int OLL_FOOTBALL_MATCH_STATUS_AWAITING_PENALTIES = 126;
    int OLL_FOOTBALL_MATCH_STATUS_FIRST_EXTRA_TIME = 127;
    int OLL_FOOTBALL_MATCH_STATUS_SECOND_EXTRA_TIME = 128;
    int OLL_FOOTBALL_MATCH_STATUS_PENALTIES = 129;
    int OLL_FOOTBALL_MATCH_STATUS_ENDED = 130;

    //settings
    String SETTINGS_TARIFF_LAUNCHED_NOT_FROM_SETTINGS = "tariff_launched_not_from_settings";
    String SETTINGS_TARIFF_ID = "tariffID";
    //Tariffs
    String UTW_SUBSCRIPTION_ID = "ukrainetv_30";
    //Promo
    String URL_PROMO_RULES_WITH_DYNAMIC_LOCALE_PATH_VF = "http://partner-e.example/%s/rules";
    //license agreement VF
    String URL_LICENSE_AGREEMENT_VF_UKR = "http://partner-e.example/ua/agreement?notransition";
    /**
     * The Ukrainian and Russian agreement pages differ only in one path segment. The promo rules
     * URL above takes that segment through its %s placeholder when passed to String.format.
     */
    String URL_LICENSE_AGREEMENT_VF_RUS = "http://partner-e.example/ru/agreement?notransition";

    String RETURN_AUTHORIZATION_RESULT = "RETURN_AUTHORIZATION_RESULT";
    //profile id types
    enum ProfileIdType {
        /**
         * The two kinds of profile identifier.
         */
        ACCOUNT_NUMBER,
        PHONE_NUMBER
    }
    /**
     * Keys for passing a genre title, a genre list and selected genre items.
     */
    String GENRE_TITLE = "genre.title";
    String GENRES_LIST = "genres.list";
    int GENRE_CHOOSE = 1;
    String SAMSUNG = "samsung";
    String SUBSCRIBER_EMAIL_KEY = "email_key";
    String GENRES_FRAGMENT_SELECTED_ITEM = "OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM";
    String GENRES_ACTIVITY_SELECTED_ITEM = "OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM";

    interface Tariffs {
        /**
         * Periods are in seconds: 86400 is one day, so PERIOD_D7 is 604800 and PERIOD_D365 is
         * 31536000. All of these fit easily in a long.
         */
        long PERIOD_D1 = 86400;
        long PERIOD_D2 = PERIOD_D1 * 2;
        long PERIOD_D7 = PERIOD_D1 * 7;
        long PERIOD_D14 = PERIOD_D1 * 14;
        long PERIOD_D30 = PERIOD_D1 * 30;
        long PERIOD_D90 = PERIOD_D1 * 90;
        long PERIOD_D180 = PERIOD_D1 * 180;
        long PERIOD_D365 = PERIOD_D1 * 365;
    }

    enum ErrorNotificationType {
        SILENT, DIALOG
    }
}
