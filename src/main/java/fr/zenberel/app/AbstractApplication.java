/*
 * Base application whose loadConf runs once the helper beans are set. It bumps a launch counter in
 * the default shared preferences, starts crash reporting and logging, and closes the cache
 * database. It then sets up settings, locale, location and analytics, and registers the subclass's
 * module factories and then a SettingFactory into the Config singleton. onTerminate disconnects
 * location and closes the cache database again. Locales come from a string-array resource, and the
 * factory map is read back from Config.
 */
package fr.zenberel.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.analytics.FlurryAnalyticsService;
import fr.zenberel.modules.common.analytics.GoogleAnalyticsService;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ConfigListener;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.language.LocaleListener;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.settings.SettingFactory;
import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.ConfigUtils;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.LocaleUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.Map;

import net.danlew.android.joda.ResourceZoneInfoProvider;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import timber.log.Timber;

@EApplication
public abstract class AbstractApplication extends Application implements LocaleListener, ConfigListener {
    /**
     * Preference key for the launch counter; getLaunchCount reads it and loadConf raises it by
     * one.
     */
    private static final String LAUNCH_COUNT_KEY = "zenberelLaunchCountKey";
    @Bean
    DateHelper dateHelper;
    @Bean
    LanguageHelper languageHelper;
    @Bean
    LocationManager locationManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    AnalyticsHelper analyticsHelper;


    /**
     * Becomes true when loadConf runs and is not reset anywhere in this class.
     */
    public boolean appLaunched = false;

    //
    //
    //        LIFE CYCLE
    //
    //

    @AfterInject
    void loadConf() {
        // Every step below uses the injected beans, so this must run only after they are assigned.
        appLaunched = true;

        Fabric.with(this, new Crashlytics());

        Timber.tag("Acme");

        Timber.plant(new CrashReportingTree());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the stored count (0 if absent) and writes it plus one with a synchronous commit,
        // so the first launch stores 1.
        prefs.edit().putInt(LAUNCH_COUNT_KEY, getLaunchCount() + 1).commit();

        // Loads the Joda time zone data from the app resources before any date handling.
        ResourceZoneInfoProvider.init(this);
        // Closes any cache database left open, through the same helper that onTerminate uses.
        closeCacheDatabase();
        settingsManager.initDefaultValues();
        languageHelper.updateLocale();
        locationManager.connectLocationClient();

        analyticsHelper.addService(new GoogleAnalyticsService(this, getString(R.string.tracking_analytics)));
        // The Google Analytics service is always added, while Flurry is added only when its
        // tracking string is non-empty.
        if (getString(R.string.tracking_flurry) != null && !getString(R.string.tracking_flurry).isEmpty()) {
            analyticsHelper.addService(new FlurryAnalyticsService(this, getString(R.string.tracking_flurry)));
        }
        analyticsHelper.setReportLocation(ConfigUtils.isAppMountain());
        // Debug mode and analytics logs are on only when both the build debug flag and
        // LOG_ANALYTICS are true.
        analyticsHelper.setDebugMode(BuildConfig.DEBUG && CoreConfig.LOG_ANALYTICS);
        analyticsHelper.setLogsEnabled(BuildConfig.DEBUG && CoreConfig.LOG_ANALYTICS);

        Config config = Config.getInstance();

        // The subclass's factories are registered in array order, and SettingFactory is always
        // registered after them.
        final BaseModuleFactory[] moduleFactories = getModulesFactories();
        for (BaseModuleFactory moduleFactory : moduleFactories) {
            config.registerModuleFactory(moduleFactory);
        }

        config.registerModuleFactory(new SettingFactory());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        locationManager.disconnectLocationClient();
        closeCacheDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before the rest of the app uses them.
        MultiDex.install(this);
    }

    private void closeCacheDatabase() {
        final Context context = this;
        final CacheManager cacheManager = CacheManager_.getInstance_(context);
        cacheManager.closeDb();
    }

    @Override
    public Locale[] retrieveAvailableLocales() {
        // Each language tag becomes one Locale in the same order, and an empty array yields no
        // locales.
        String[] stringTags = getResources().getStringArray(R.array.available_languages);
        Locale[] locales = new Locale[stringTags.length];
        for (int i = 0; i < stringTags.length; i++) {
            locales[i] = LocaleUtils.forLanguageTag(stringTags[i]);
        }
        return locales;
    }

    @Override
    public Map<String, BaseModuleFactory> getModuleFactories() {
        // Delegates to Config, so the map holds the factories registered in loadConf.
        return Config.getInstance().getModulesFactories();
    }

    protected abstract BaseModuleFactory[] getModulesFactories();

    private static final int LONGITUDE_SEPARATION_VALUE = -31;

    /**
     * Returns 0 until loadConf has stored a count.
     */
    public int getLaunchCount() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(LAUNCH_COUNT_KEY, 0);
    }
}
