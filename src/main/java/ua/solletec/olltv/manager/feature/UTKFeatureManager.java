/*
 * Answers every IFeatureManager query for the utk flavor, the one AppFactory currently selects.
 * Most answers are constants. isLanguageSupports checks a fixed list of Ukrainian and Russian
 * codes, and the slide-menu and parental holder getters create new objects. Compared with the OLL
 * manager, it turns off several account, promo and sports features, reports errors silently,
 * enables Chromecast without checking the API level, and asks for the welcome screen on every
 * call.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.UTKSlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

public class UTKFeatureManager implements IFeatureManager {

    /**
     * Only "uk" and "ru", so "en" is rejected, unlike in the OLL manager.
     */
    private String[] mLanguages;

    public UTKFeatureManager() {
        mLanguages = new String[]{"uk", "ru"};
    }

    @Override
    public boolean hasSettingsIcons() {
        return false;
    }

    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        // Creates a new builder on each call.
        return new UTKSlideMenuBuilder();
    }

    @Override
    public boolean hasProgramCatalogCard() {
        return false;
    }

    @Override
    public boolean needToShowTariffs() {
        return false;
    }

    @Override
    public boolean hasSharingId() {
        return false;
    }

    @Override
    public boolean needToShowEmail() {
        return false;
    }

    @Override
    public boolean needToShowPasswordChange() {
        return false;
    }

    @Override
    public boolean isPlayerAlwaysLandscape() {
        return false;
    }

    @Override
    public boolean isMyChannelsFilterEnabled() {
        return false;
    }

    @Override
    public boolean needToShareTV() {
        // Turns TV sharing on, which the OLL manager turns off.
        return true;
    }

    @Override
    public boolean isExternalPlayerAvailable() {
        return true;
    }

    @Override
    public boolean needToShowPromo() {
        return false;
    }

    @Override
    public boolean needToTrimEmail() {
        return false;
    }

    @Override
    public boolean needToShowContacstInUpsells() {
        return false;
    }

    @Override
    public Class getSettingClass() {
        return SettingsActivity.class;
    }

    @Override
    public boolean isLightStatusBarNeeded() {
        return false;
    }

    @Override
    public int getSettingsTabletMenuPosition() {
        // Tablet menu order matches the OLL manager: main 0, TV 1, video 2, football 3, radio 4,
        // settings 5.
        return 5;
    }

    @Override
    public int getSettingsPhoneMenuPosition() {
        // Phone menu order: TV 0, video 1, football 2, radio 3, settings 4.
        return 4;
    }

    @Override
    public int getTvPhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getVideoPhoneMenuPosition() {
        return 1;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 3;
    }

    @Override
    public int getFootballPhoneMenuPosition() {
        return 2;
    }

    @Override
    public int getMusicPhoneMenuPosition() {
        // -1 for music on both phone and tablet.
        return -1;
    }

    @Override
    public int getTvTabletMenuPosition() {
        return 1;
    }

    @Override
    public int getVideoTabletMenuPosition() {
        return 2;
    }

    @Override
    public int getRadioTabletMenuPosition() {
        return 4;
    }

    @Override
    public int getFootballTabletMenuPosition() {
        return 3;
    }

    @Override
    public int getMainTabletMenuPosition() {
        return 0;
    }

    @Override
    public int getMusicTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getHomePhoneMenuPosition() {
        // Home reports the same phone index as TV.
        return 0;
    }

    @Override
    public boolean needToShowContacts() {
        return false;
    }

    @Override
    public Class getVideoCardClass() {
        return NewVLCardActivityPhone.class;
    }

    @Override
    public boolean startFromTvActivity() {
        return false;
    }

    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.ACCOUNT_NUMBER;
    }

    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        // Creates a new UTKParentalHolder on each call.
        return new UTKParentalHolder();
    }

    @Override
    public int getMyChannelsMenuItemPosition(boolean isStreamEnabled) {
        // Fixed at 1 whatever isStreamEnabled is, unlike the OLL manager, which moves to 2 when
        // streaming is enabled.
        return 1;
    }

    @Override
    public boolean needToShowSettingsButtonInMusicPlayer() {
        return true;
    }

    @Override
    public boolean isLanguageSupports(String language) {
        for (String supported : mLanguages) {
            // Exact, case-sensitive match, so "en", "UK" and null all give false; equals is called
            // on the list entry, so null does not throw.
            if (supported.equals(language)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        // SILENT, where the OLL manager uses DIALOG.
        return Constants.ErrorNotificationType.SILENT;
    }

    @Override
    public boolean chromeCastEnable() {
        // Always true, with no API-level check of the kind the OLL manager makes.
        return true;
    }

    @Override
    public boolean cardSubscrPurchaseEnable() {
        return false;
    }

    @Override
    public boolean hasInappSubs() {
        return false;
    }

    @Override
    public boolean trialBannerEnabled() {
        // The trial banner is off, and unlike in the OLL manager this value plays no part in the
        // welcome-screen decision.
        return false;
    }

    @Override
    public boolean isNeedToShowWelcomeScreen(SharedPreferences prefs) {
        // Returns true on every call; the prefs argument and the authorization status are not
        // read.
        return true;
    }

    @Override
    public Class getWelcomeScreenActivityClass() {
        // WelcomeActivity, not the WelcomeScreenActivity the OLL manager returns.
        return WelcomeActivity.class;
    }

    @Override
    public boolean canCallFromSettings() {
        return false;
    }

    @Override
    public boolean needToShowRestorePass() {
        return false;
    }

    @Override
    public SubscriptionEntity getDefaultSubscription() {
        // No default subscription, so callers receive null.
        return null;
    }

    @Override
    public boolean isAdditionalShareNeeded() {
        return false;
    }

    @Override
    public boolean needToHideSubsDate() {
        return false;
    }

    @Override
    public boolean needToShowRateDialog() {
        return false;
    }

    @Override
    public boolean showFootballTimerOneDayBeforeStart() {
        return true;
    }

    @Override
    public boolean isHomeScreenPhoneEnabled() {
        return false;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return true;
    }

    @Override
    public boolean needToHideShare() {
        return false;
    }

    @Override
    public boolean hasTariffsInfo() {
        return false;
    }

    @Override
    public boolean vodContentHasBlur() {
        // No blur on VOD content, unlike the OLL manager.
        return false;
    }

    @Override
    public boolean isVideoQualitySelectionAvailable() {
        return true;
    }

    @Override
    public boolean isPostersSliderInVideoEnabled() {
        return true;
    }

    @Override
    public boolean isNewUINeeded() {
        // Keeps the older UI, where the OLL manager asks for the new one.
        return false;
    }

    @Override
    public boolean isNeedToShowLineupsAndTournamentTable() {
        // Lineups, tournament table and UEFA stream icons are all turned off, while the OLL
        // manager turns them on.
        return false;
    }

    @Override
    public boolean isNeedToShowUEFAStreamIcons() {
        return false;
    }
}
