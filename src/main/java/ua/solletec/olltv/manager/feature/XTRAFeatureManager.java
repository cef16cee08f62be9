/*
 * Supplies the fixed settings profile that the app reads through IFeatureManager to decide which
 * features, screens and menu layouts to use. Apart from the language check, every method returns a
 * constant or a newly built object and ignores its argument. So the class holds no state that
 * changes, and callers may invoke its methods in any order and as often as they like. The
 * menu-position methods lay out three entries at positions 0 to 2 and return -1 for the sections
 * this profile does not lay out.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.XTRASlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

public class XTRAFeatureManager implements IFeatureManager {

    /**
     * Language codes that isLanguageSupports accepts; it is the only field and is never reassigned
     * after construction.
     */
    private String[] mLanguages = {"uk", "ru"};

    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.ACCOUNT_NUMBER;
    }

    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        return Constants.ErrorNotificationType.DIALOG;
    }

    /**
     * Does a case-sensitive linear scan, so "uk" and "ru" match but "UK" does not. A null argument
     * returns false, because String.equals(null) is false.
     */
    @Override
    public boolean isLanguageSupports(String language) {
        for (String aLang : mLanguages) {
            if (aLang.equals(language)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class getSettingClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class getWelcomeScreenActivityClass() {
        return WelcomeActivity.class;
    }

    @Override
    public boolean canCallFromSettings() {
        return false;
    }

    @Override
    public boolean chromeCastEnable() {
        return true;
    }

    @Override
    public boolean hasSharingId() {
        return true;
    }

    @Override
    public boolean trialBannerEnabled() {
        return false;
    }

    @Override
    public boolean hasInappSubs() {
        return false;
    }

    @Override
    public boolean isHomeScreenPhoneEnabled() {
        return false;
    }

    @Override
    public boolean isNewUINeeded() {
        return true;
    }

    /**
     * On phone, home and TV both report position 0, then radio at 1 and settings at 2, while
     * football, video and music report -1.
     */
    @Override
    public int getHomePhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getTvPhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 1;
    }

    @Override
    public int getFootballPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getVideoPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getMusicPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getSettingsPhoneMenuPosition() {
        return 2;
    }

    /**
     * On tablet there is no main entry (-1); TV, radio and settings take positions 0, 1 and 2, the
     * same as the phone layout.
     */
    @Override
    public int getMainTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getTvTabletMenuPosition() {
        return 0;
    }

    @Override
    public int getRadioTabletMenuPosition() {
        return 1;
    }

    @Override
    public int getFootballTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getVideoTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getMusicTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getSettingsTabletMenuPosition() {
        return 2;
    }

    /**
     * Builds a new holder on each call, so callers do not share one instance between calls.
     */
    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        return new XTRAParentalMenuHolder();
    }

    @Override
    public boolean needToShowRateDialog() {
        return false;
    }

    @Override
    public boolean isVideoQualitySelectionAvailable() {
        return true;
    }

    @Override
    public boolean needToShowSettingsButtonInMusicPlayer() {
        return true;
    }

    @Override
    public boolean needToTrimEmail() {
        return true;
    }

    @Override
    public boolean needToHideSubsDate() {
        return false;
    }

    @Override
    public boolean isPlayerAlwaysLandscape() {
        return false;
    }

    @Override
    public boolean vodContentHasBlur() {
        return true;
    }

    @Override
    public boolean needToShowPasswordChange() {
        return true;
    }

    @Override
    public boolean isLightStatusBarNeeded() {
        return false;
    }

    @Override
    public boolean isAdditionalShareNeeded() {
        return false;
    }

    @Override
    public boolean isNeedToShowUEFAStreamIcons() {
        return false;
    }

    /**
     * Returns 1 whether isFootball is true or false.
     */
    @Override
    public int getMyChannelsMenuItemPosition(boolean isFootball) {
        return 1;
    }

    @Override
    public boolean needToShowRestorePass() {
        return false;
    }

    @Override
    public boolean startFromTvActivity() {
        return true;
    }

    @Override
    public boolean needToShowTariffs() {
        return false;
    }

    @Override
    public boolean isMyChannelsFilterEnabled() {
        return false;
    }

    @Override
    public boolean needToShowContacstInUpsells() {
        return false;
    }

    @Override
    public boolean needToHideShare() {
        return true;
    }

    /**
     * Ignores the preferences passed in, so this profile asks for the welcome screen on every
     * check.
     */
    @Override
    public boolean isNeedToShowWelcomeScreen(SharedPreferences settings) {
        return true;
    }

    @Override
    public boolean cardSubscrPurchaseEnable() {
        return false;
    }

    @Override
    public boolean isNeedToShowLineupsAndTournamentTable() {
        return false;
    }

    /**
     * Like the parental holder, a new builder instance is created on each call.
     */
    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        return new XTRASlideMenuBuilder();
    }

    @Override
    public boolean isExternalPlayerAvailable() {
        return true;
    }

    @Override
    public boolean isPostersSliderInVideoEnabled() {
        return true;
    }

    @Override
    public Class getVideoCardClass() {
        return NewVLCardActivityPhone.class;
    }

    @Override
    public boolean hasSettingsIcons() {
        return false;
    }

    @Override
    public boolean showFootballTimerOneDayBeforeStart() {
        return true;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return true;
    }

    @Override
    public boolean needToShowEmail() {
        return true;
    }

    @Override
    public boolean hasProgramCatalogCard() {
        return false;
    }

    @Override
    public boolean needToShowContacts() {
        return false;
    }

    /**
     * No default subscription exists for this profile, so callers receive null and must handle it.
     */
    @Override
    public SubscriptionEntity getDefaultSubscription() {
        return null;
    }

    @Override
    public boolean needToShowPromo() {
        return false;
    }

    @Override
    public boolean hasTariffsInfo() {
        return false;
    }

    @Override
    public boolean needToShareTV() {
        return true;
    }
}
