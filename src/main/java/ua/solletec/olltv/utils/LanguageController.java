/*
 * Applies the app language at startup. It reads the saved language from preferences and swaps in
 * the solution's default when the feature manager does not support it. It then sends the code to
 * ApiParamsHolder and sets it as the Resources locale, keeping the Locale for getLocale.
 */
package ua.solletec.olltv.utils;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.manager.feature.AppFactory;

public class LanguageController {
    /**
     * Null until configureLanguage applies a non-empty language.
     */
    private static Locale currentLocale;
    public static void configureLanguage(SharedPreferences prefs, Resources resources) {
        boolean isLanguageChanged = prefs.getBoolean("IS_LANG_CHANGED", false);
        ApiParamsHolder.getHolder().setLanguageChanged(isLanguageChanged);
        // Without a saved choice, the device's default language is used.
        String language = prefs.getString("OLLTV.Language", Locale.getDefault().getLanguage());
        if(!AppFactory.getFeatureManager().isLanguageSupports(language)){
            // fall back to the solution's default language
            switch(AppFactory.getSolutionManager().getDefaultLanguage()){
                // Default-language values other than 0, 1 and 2 leave the unsupported language in
                // place.
                case 0:
                    language = "uk";
                    break;
                case 1:
                    language = "ru";
                    break;
                case 2:
                    language = "en";
                    break;
            }
        }
        if(!"".equals(language)) {
            ApiParamsHolder.getHolder().setLanguageCode(language);
            setChosenLanguage(language, resources);
            // When the device default differs, a second update is applied with a fresh
            // Configuration that holds only the locale.
            if(!Locale.getDefault().getLanguage().equals(language)){
                Configuration config = new Configuration();
                config.locale = new Locale(language);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
    }

    public static Locale getLocale() {
        return currentLocale == null ? Locale.getDefault() : currentLocale;
    }

    /**
     * Lowercases the code and writes the Locale into the live Configuration of res before pushing
     * it back.
     */
    private static void setChosenLanguage(String language, Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration configuration = res.getConfiguration();
        currentLocale = new Locale(language.toLowerCase());
        configuration.locale = currentLocale;
        res.updateConfiguration(configuration, metrics);
    }
}
