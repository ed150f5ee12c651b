/*
 * Dashboard widget for the snow weather. getView builds a static widget once, with a white text
 * line naming the module for the current season. onLayoutFinished then asks MountainWeatherManager
 * for the weather with CACHE_THEN_ASYNC and passes this as the callback. On each delivery, cached
 * or fresh, onRetrieveData replaces the name with the first zone's name and temperature and puts
 * that zone's sky icon above the text, on the UI thread. A failed fetch keeps the name.
 */
package fr.zenberel.modules.mountainweather.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.article.core.model.type.Season;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherFetchedEvent;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.ui.WeatherHelper;
import fr.zenberel.modules.mountainweather.ui.WeatherUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * The dashboard widget of the snow weather: the module's static widget with, over it, the
 * module's name for the season and today's sky and temperature in the first zone.
 */
@EBean
public class MountainWeatherWidgetAdapter extends BaseWidgetAdapter implements CacheManager.CacheCallback<MountainWeatherFetchedEvent> {

    @Bean
    MountainWeatherManager manager;

    @Bean
    WeatherHelper weatherHelper;

    @Bean
    ThemeHelper themeHelper;

    /**
     * Defaults to winter and is read only when the view is first built, so setSeason has to be
     * called before the first getView to have any effect.
     */
    private Season season = Season.WINTER;
    private StaticWidgetView widgetView;
    private TextView weatherText;

    public MountainWeatherWidgetAdapter(Context context) {
        super(context);
    }

    public void setSeason(Season season) {
        this.season = season;
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {
        // Built once and reused, so the season text is chosen on the first call only.
        if (widgetView == null) {
            widgetView = new StaticWidgetView(context, themeHelper);
            weatherText = new TextView(context);
            weatherText.setGravity(Gravity.CENTER);
            weatherText.setTextColor(0xffffffff);
            // Any season other than SUMMER shows the winter name.
            weatherText.setText(season == Season.SUMMER ? R.string.mountain_weather_module_name_summer
                    : R.string.mountain_weather_module_name_winter);
            widgetView.addView(weatherText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        return widgetView;
    }

    @Override
    public void onLayoutFinished(WidgetHolder widgetHolder) {
        // The manager gets this widget's source id before the fetch starts.
        manager.setSourceId(sourceId);
        manager.retrieveMoutainWeather(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @Override
    public void onRetrieveData(MountainWeatherFetchedEvent data, boolean isFromCache) {
        // The zone is shown only when the weather has at least one forecast and at least one zone;
        // otherwise the season name stays.
        if (data.getWeather() != null && data.getWeather().getForecatses() != null && !data.getWeather().getForecatses().isEmpty()
                && !data.getWeather().getZone().isEmpty()) {
            showZone(data.getWeather().getZone().get(0));
        }
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
    }

    /**
     * Posted to the UI thread through the annotation's generated subclass, since the callback may
     * come from another thread.
     */
    @UiThread
    void showZone(Zone zone) {
        weatherText.setText(zone.getNom() + " " + weatherHelper.getFormatedTemperature(zone));
        // The sky icon goes on top of the text, which is the second of the four compound drawable
        // slots (left, top, right, bottom).
        weatherText.setCompoundDrawablesWithIntrinsicBounds(0, WeatherUtils.getTinyIconImg(zone.getCiel_id()), 0, 0);
    }
}
