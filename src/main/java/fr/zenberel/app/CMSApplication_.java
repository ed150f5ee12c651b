/*
 * Stores itself in a static field during onCreate, assigns the helper beans and runs loadConf, all
 * before Application.onCreate.
 */
package fr.zenberel.app;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.AnalyticsHelper_;
import fr.zenberel.modules.common.utils.DateHelper_;

public final class CMSApplication_ extends CMSApplication {
    /**
     * Null until onCreate runs or setForTesting replaces it.
     */
    private static CMSApplication INSTANCE_;

    public static CMSApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(CMSApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        // Runs before super.onCreate, so the beans and configuration exist first.
        init_();
        super.onCreate();
    }

    private void init_() {
        dateHelper = DateHelper_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        analyticsHelper = AnalyticsHelper_.getInstance_(this);
        languageHelper = LanguageHelper_.getInstance_(this);
        // Called last because loadConf uses the helpers assigned just above.
        loadConf();
    }

}
