/*
 * Builds WeatherHelper instances bound to a Context and fills in their settings manager.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.content.Context;

import fr.zenberel.modules.common.settings.SettingsManager_;

public final class WeatherHelper_
    extends WeatherHelper
{

    private Context context_;

    private WeatherHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static WeatherHelper_ getInstance_(Context context) {
        // Returns a new instance on every call, not a shared one.
        return new WeatherHelper_(context);
    }

    private void init_() {
        settingsManager = SettingsManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and fetches the settings manager again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
