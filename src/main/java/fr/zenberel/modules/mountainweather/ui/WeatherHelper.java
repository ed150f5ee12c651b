/*
 * Formats temperatures and wind speeds for display in the unit system chosen in settings, and
 * picks which of a zone's temperatures applies at the current hour.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.content.Context;

import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.TemperatureUtils;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.model.Zone;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean
public class WeatherHelper {
    @RootContext
    Context context;

    @Bean
    SettingsManager settingsManager;

    public String getFormatedTemperature(float temp){
        String result;
        // A non-metric setting converts Celsius to Fahrenheit before formatting; otherwise the
        // Celsius value is used as given.
        if(!settingsManager.isTemperatureUnitMetric()){
            float tempFahrenheit = TemperatureUtils.fromCelsiusToFahrenheit(temp);
            result = context.getString(R.string.mountain_weather_temp_fahrenheit, tempFahrenheit);
        }else {
            result = context.getString(R.string.mountain_weather_temp_celsius, temp);
        }
        return result;
    }

    public String getFormatedTemperature(Zone zone){
        float temp = getTemperature(zone);
        return getFormatedTemperature(temp);
    }

    public float getTemperature(Zone zone) {
        float temp;
        if(WeatherUtils.showFullDayForToday()){
            DateTime now = DateTime.now();
            // Switches at 14:00: at 13:59 getHourOfDay is 13, which is not above 13, so the
            // morning value is still used.
            if(now.getHourOfDay() > 13){
                temp = zone.getTemperature_apm();
            }else {
                temp = zone.getTemperature();
            }
        }else {
            temp = zone.getTemperature();// am
        }
        return temp;
    }

    public String getFormatedSpeed(float speed){
        String result;
        // A non-metric setting converts km/h to mph as a double before formatting; otherwise the
        // km/h value is used as given.
        if (!settingsManager.isDistanceUnitMetric()) {
            double speedMph = DistanceUtils.kmhToMph(speed);
            result = context.getString(R.string.mountain_weather_speed_mph, speedMph);
        } else {
            result = context.getString(R.string.mountain_weather_speed_kmh, speed);
        }
        return result;
    }
}
