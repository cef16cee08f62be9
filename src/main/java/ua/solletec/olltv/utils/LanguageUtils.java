/*
 * Maps the three-letter ISO language codes of Constants.AVAILABLE_LANGS to each language's
 * capitalized name in that same language, built once when the class loads.
 */
package ua.solletec.olltv.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ua.solletec.olltv.entities.Constants;

public class LanguageUtils {

    private static final Map<String, String> mLanguagesMap = getLanguagesMap();

    private static Map<String, String> getLanguagesMap() {
        final Map<String, String> languagesMap = new HashMap<>();
        for(String lang : Constants.AVAILABLE_LANGS) {
            final Locale locale = new Locale(lang);
            final String language = locale.getDisplayLanguage(locale);
            languagesMap.put(locale.getISO3Language(), StringUtils.capitalizeFirst(language));
        }
        return languagesMap;
    }

    /**
     * Unknown codes are returned unchanged; if "en" is listed, "eng" maps to "English".
     */
    public static String mapCodeToLanguageName(final String code) {
        return mLanguagesMap.containsKey(code) ? mLanguagesMap.get(code) : code;
    }
}
