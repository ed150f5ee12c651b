/*
 * Singleton that resolves the app's locale, caches it and applies it to the resources. The locale
 * is computed lazily: the one stored in settings wins; otherwise the first available locale whose
 * language matches the device default is used; otherwise the first available locale. The available
 * locales come from the Application object, which must implement LocaleListener. updateLocale sets
 * the default locale, pushes a new configuration into both the root and the application context,
 * then clears the cache so the next read recomputes it.
 */
package fr.zenberel.modules.common.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Keep the requires language for the application and change it.<br>
 * The available locales are getted thanks to {@link LocaleListener#retrieveAvailableLocales() interface methods}.<br>
 * This method is implemented in the {@code Application} {@link Context context}.<br>
 */
@EBean(scope = EBean.Scope.Singleton)
public class LanguageHelper {

    /**
     * Filled in by LanguageHelper_.init_() before the instance is handed out, together with
     * mContext.
     */
    @Bean
    SettingsManager settingsManager;

    @RootContext
    Context mContext;

    /**
     * Null means the locale must be recomputed on the next retrieveCurrentLocale call.
     */
    private Locale mCurrentLocale;

    public Locale[] retrieveAvailableLocales() {
        Context applicationContext = mContext.getApplicationContext();
        // Throws IllegalArgumentException when the Application does not implement LocaleListener.
        if (applicationContext instanceof LocaleListener) {
            LocaleListener localeListener = (LocaleListener) applicationContext;
            return localeListener.retrieveAvailableLocales();
        } else {
            throw new IllegalArgumentException("Application should implement " + LocaleListener.class.getCanonicalName());
        }
    }

    public Locale retrieveCurrentLocale() {
        // thread safe lazy initialization
        if (mCurrentLocale == null) {
            synchronized (this) {
                if (mCurrentLocale == null) {
                    mCurrentLocale = computeCurrentLocale();
                }
            }
        }
        return mCurrentLocale;
    }

    private Locale computeCurrentLocale() {
        Locale currentLocale = settingsManager.getSelectedLocale();
        if (currentLocale == null) {
            Locale[] availableLocales = retrieveAvailableLocales();
            // select the fallback locale
            Locale deviceLocale = Locale.getDefault();

            Logger.debug("deviceLocale " + deviceLocale.getCountry() + " " + deviceLocale.getLanguage());

            // try to find it in available locales
            for (Locale locale : availableLocales) {

                Logger.debug("locale " + locale.getCountry() + " " + locale.getLanguage());
                Logger.debug("is equal " + deviceLocale.getLanguage().equals(locale.getLanguage()));

                // Only the language is compared, so a device default of fr_CA matches an available
                // fr_FR.
                if (deviceLocale.getLanguage().equals(locale.getLanguage())) {
                    Logger.trace("Locale %s matched the current device locale", locale);
                    currentLocale = locale;
                    break;
                }
            }
            if (currentLocale == null) {
                // Throws ArrayIndexOutOfBoundsException if the listener returns an empty array.
                Logger.trace("Locale %s was selected as a fallback", availableLocales[0]);
                currentLocale = availableLocales[0];
            }
        } else {
            Logger.trace("Locale %s was selected from settings", currentLocale);
        }
        return currentLocale;
    }

    /**
     * Re-applies the cached locale or, when the cache is empty, the one just computed.
     */
    public void updateLocale() {
        updateLocale(retrieveCurrentLocale());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateLocale(Locale locale) {

        Logger.info("Change app language to %s", locale);

        // update locale every where
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // Configuration.setLocale exists from API 17; older devices assign the public locale
        // field.
        if (DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        updateConfig(mContext, config);
        // Both contexts are updated because the root context may differ from the application
        // context, and each has its own resources.
        updateConfig(mContext.getApplicationContext(), config);

        // clean current locale in cache
        synchronized (this) {
            // This happens under the same lock as the lazy initialisation. Because
            // Locale.setDefault already ran, a later recomputation without a saved setting matches
            // against the new default: after updateLocale(German) it picks an available locale
            // whose language is "de".
            mCurrentLocale = null;
        }
    }

    private void updateConfig(Context context, Configuration config) {
        context.getResources().updateConfiguration(config, null);
    }

    /**
     * Get the ISO 639 language code of the current locale.
     *
     * @return the language code corresponding to the locale currently in use
     */
    public String getLanguageISO2Value() {
        // Returns only the language part, for example "fr" for fr_FR.
        return retrieveCurrentLocale().getLanguage();
    }

    public String getValue(LocalizedString localizedString) {
        String result = null;

        // A null LocalizedString yields null without computing the locale.
        if (localizedString != null) {
            String currentLanguage = getLanguageISO2Value();
            result = localizedString.get(currentLanguage);
        }

        return result;
    }
}
