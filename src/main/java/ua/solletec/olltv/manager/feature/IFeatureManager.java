/*
 * Declares the per-flavor switches and values the UI queries to decide which screens, menu items
 * and behaviors exist. It covers boolean feature flags, menu positions for phone and tablet
 * layouts, activity classes to launch, and factories such as the slide-menu builder and parental
 * menu holder. Each flavor supplies one implementation, and AppFactory returns the one matching
 * its flavor.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;

public interface IFeatureManager {

    boolean hasSettingsIcons();

    boolean needToShowRestorePass();

    ISlideMenuBuilder getSlideMenuBuilder();

    boolean hasProgramCatalogCard();

    boolean needToShowTariffs();

    boolean hasSharingId();

    boolean needToShowEmail();

    boolean needToShowPasswordChange();

    boolean isPlayerAlwaysLandscape();

    boolean isMyChannelsFilterEnabled();

    boolean needToShareTV();

    boolean isExternalPlayerAvailable();

    boolean needToShowPromo();

    boolean needToTrimEmail();

    boolean needToShowContacstInUpsells();

    Class getSettingClass();

    boolean isLightStatusBarNeeded();

    /**
     * Position getters return a menu index; both implementations shown return -1 for music on
     * phone and tablet.
     */
    int getSettingsTabletMenuPosition();

    int getSettingsPhoneMenuPosition();

    int getTvPhoneMenuPosition();

    int getVideoPhoneMenuPosition();

    int getRadioPhoneMenuPosition();

    int getFootballPhoneMenuPosition();

    int getMusicPhoneMenuPosition();

    int getTvTabletMenuPosition();

    int getVideoTabletMenuPosition();

    int getRadioTabletMenuPosition();

    int getFootballTabletMenuPosition();

    int getMainTabletMenuPosition();

    int getMusicTabletMenuPosition();

    int getHomePhoneMenuPosition();

    boolean needToShowContacts();

    Class getVideoCardClass();

    boolean startFromTvActivity();

    Constants.ProfileIdType getProfileIdType();

    ParentalMenuHolder getParentalMenuHolder();

    /**
     * Implementations differ: OLL returns 2 when streaming is enabled and 1 otherwise, while UTK
     * always returns 1.
     */
    int getMyChannelsMenuItemPosition(boolean isStreamEnabled);

    boolean needToShowSettingsButtonInMusicPlayer();

    /**
     * Takes a language code such as "uk"; both implementations shown compare it exactly against
     * their own fixed list.
     */
    boolean isLanguageSupports(String language);

    Constants.ErrorNotificationType getErrorNotificationType();

    boolean chromeCastEnable();

    boolean cardSubscrPurchaseEnable();

    boolean hasInappSubs();

    boolean trialBannerEnabled();

    /**
     * Receives the app's preferences so an implementation can read whether the welcome screen was
     * already shown.
     */
    boolean isNeedToShowWelcomeScreen(SharedPreferences prefs);

    Class getWelcomeScreenActivityClass();

    boolean canCallFromSettings();

    boolean needToHideSubsDate();

    /**
     * Both implementations shown return null.
     */
    SubscriptionEntity getDefaultSubscription();

    boolean isAdditionalShareNeeded();

    boolean needToShowRateDialog();

    boolean showFootballTimerOneDayBeforeStart();

    boolean isHomeScreenPhoneEnabled();

    boolean footballHighlightsAreFree();

    boolean needToHideShare();

    boolean hasTariffsInfo();

    boolean vodContentHasBlur();

    boolean isVideoQualitySelectionAvailable();

    boolean isPostersSliderInVideoEnabled();

    boolean isNewUINeeded();

    boolean isNeedToShowLineupsAndTournamentTable();

    boolean isNeedToShowUEFAStreamIcons();
}
