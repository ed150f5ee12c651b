package fr.zenberel.skiplus.modules.core.utils;

import java.util.Locale;

/**
 * Utility class for language.
 */
public class LanguageUtils {
    /**
     * The list of languages that are supported.
     * @return An array containing the languages available.
     */
    public static String[] getApplicationAvailableLanguages() {
        // Names are in the device's current locale, so the returned strings change with the system
        // language.
        String[] languages = {
            Locale.FRANCE.getDisplayLanguage(),
            Locale.ENGLISH.getDisplayLanguage(),
        };
        return languages;
    }
}
