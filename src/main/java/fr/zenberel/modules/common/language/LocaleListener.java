package fr.zenberel.modules.common.language;

import java.util.Locale;

/**
 * Must be implemented by the Application; LanguageHelper throws otherwise.
 */
public interface LocaleListener {

    /**
     * Returns the locales leaded by the application.<br>
     * This method is needed to know which language are available when:
     * <ul>
     * <li>The app found the current language settings of the user but the language is not not available in the app</li>
     * <li>The app want to display a language selector</li>
     * </ul>
     *
     * @return languages available in our application
     */
    Locale[] retrieveAvailableLocales();
}
