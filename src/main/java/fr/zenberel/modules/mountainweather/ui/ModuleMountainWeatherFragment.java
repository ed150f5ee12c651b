/*
 * Shows the mountain weather dashboard for one zone at a time as a grid of tiles. setItems reads
 * the current zone from the static state in MountainWeatherManager and wraps its index into range.
 * It builds a header tile plus snow, wind, avalanche and rain-limit tiles, or three snowfall tiles
 * in US style, and replaces the adapter contents with them. previous and next step that shared
 * zone index and rebuild, and a swipe refresh reloads data through the manager off the main thread
 * before rebuilding. afterViews must run only once the grid and refresh layout are bound, because
 * it attaches the adapter and listener before the first setItems.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.AvalancheChance;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.ui.gridweather.CustomGridView;
import fr.zenberel.modules.mountainweather.ui.gridweather.GridWeatherAdapter;
import fr.zenberel.modules.mountainweather.ui.gridweather.WeatherData;
import fr.zenberel.modules.mountainweather.ui.gridweather.WeatherDataHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "mountain_weather_layout")
public class ModuleMountainWeatherFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bean
    WeatherHelper weatherHelper;

    @Bean
    DateHelper dateHelper;

    @Bean
    GridWeatherAdapter adapter;

    @Bean
    AnalyticsHelper analyticsHelper;

    /**
     * This instance is used only for loadMountainWeather; the zone index and weather lists are
     * read through static methods of the same class.
     */
    @Bean
    MountainWeatherManager moutainWeatherManager;

    @ViewById
    CustomGridView gridView;

    @ViewById
    SwipeRefreshLayout srlDashboardMountainWeather;

    /**
     * Attached only to the avalanche tile: records an analytics event, then opens the avalanche
     * dialog.
     */
    View.OnClickListener avalancheListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            analyticsHelper.event("Météo avalanches", "view");
            openAvalancheFragment();
        }
    };

    /**
     * Given to the header tile; it picks the direction from the clicked view's id, and clicks on
     * any other view do nothing.
     */
    View.OnClickListener switchZoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.previous) {
                previous();
            } else if (v.getId() == R.id.next) {
                next();
            }
        }
    };

    @AfterViews
    void afterViews() {
        // The adapter is attached first so the addAll in setItems fills the visible grid.
        gridView.setAdapter(adapter);
        srlDashboardMountainWeather.setOnRefreshListener(this);
        PullToRefreshHelper.configurePullToRefresh(srlDashboardMountainWeather, this);
        setItems();
    }

    /**
     * Stops at index 0, so this method never moves the index to -1 and never reaches the wrap to
     * the last zone in setItems.
     */
    void previous() {
        if (MountainWeatherManager.getCurrentZoneId() != 0) {
            MountainWeatherManager.setCurrentZoneId(MountainWeatherManager.getCurrentZoneId() - 1);
            updateDashboard();
        }
    }

    void next() {
        // Stops at the last index of the today zone list: with 3 zones, index 2 stays 2 and no
        // rebuild happens.
        if (MountainWeatherManager.getCurrentZoneId() != MountainWeatherManager.getWeatherToday().getZone().size() - 1) {
            MountainWeatherManager.setCurrentZoneId(MountainWeatherManager.getCurrentZoneId() + 1);
            updateDashboard();
        }

    }

    private void updateDashboard() {
        // Clears the tiles immediately; setItems clears again when its rebuild runs.
        this.adapter.clear();
        setItems();
    }

    @Override
    protected String getTitle() {
        // A non-empty title passed in as an argument takes precedence over the title from
        // WeatherUtils.
        return (StringUtils.hasLength(overidedTitle)) ? overidedTitle : WeatherUtils.getTitle(getActivity());
    }

    @UiThread
    protected void setItems() {
        // Does nothing once the fragment is detached, because getActivity then returns null and
        // the resources below need it.
        if (getActivity() != null) {
            final ArrayList<WeatherData> weatherDatas = new ArrayList<WeatherData>();
            List<String> strings = new ArrayList<String>();


            // Wrap the current zone index around the zone list bounds
            if (MountainWeatherManager.getCurrentZoneId() == -1) {
                // Example: with 4 zones, an index of -1 becomes 3 and an index of 4 becomes 0; any
                // other value is left as it is.
                MountainWeatherManager.setCurrentZoneId(MountainWeatherManager.getWeathers().getZone().size() - 1);
            } else if (MountainWeatherManager.getCurrentZoneId() == MountainWeatherManager.getWeathers().getZone().size()) {
                MountainWeatherManager.setCurrentZoneId(0);
            }

            Zone zoneToday = MountainWeatherManager.getCurrentZoneToday();
            strings.add(weatherHelper.getFormatedTemperature(zoneToday));
            List<String> stringsSup = new ArrayList<String>();
            // With the full-day option, the header gets a half-day label in stringsSup; otherwise
            // a today label is added as a second main line.
            if (WeatherUtils.showFullDayForToday()) {
                // The label switches only from 14:00, while the icon and colours switch at 12:00.
                // At 13:30 the afternoon sky is therefore shown with the morning label.
                if (DateTime.now().getHourOfDay() > 13) {
                    stringsSup.add(getResources().getString(R.string.mountain_weather_apm));
                } else {
                    stringsSup.add(getResources().getString(R.string.mountain_weather_morning));
                }
            } else {
                strings.add(getString(R.string.mountain_weather_today_label));
            }

            List<Integer> imgInt = new ArrayList<Integer>();
            // Before noon the morning sky id is used; from noon on, the afternoon id is used.
            if (DateTime.now().getHourOfDay() < 12) {
                imgInt.add(WeatherUtils.getBigIconImg(zoneToday.getCiel_id()));
            } else {
                imgInt.add(WeatherUtils.getBigIconImg(zoneToday.getCiel_id_apm()));
            }

            String lastUpdate = getString(R.string.mountain_weather_dashboard_info, dateHelper.getFormatedUpdateDateTime(zoneToday.getDatemaj(), getActivity()));

            int colorSky;
            int colorImg;

            // Uses the same noon split as the icon, so the tile colour follows the same half of
            // the day.
            if (DateTime.now().getHourOfDay() < 12) {
                colorSky = getActivity().getResources().getColor(WeatherUtils.getColorSky(zoneToday.getCiel_id()));
                colorImg = WeatherUtils.getImgSky(zoneToday.getCiel_id());
            } else {
                colorSky = getActivity().getResources().getColor(WeatherUtils.getColorSky(zoneToday.getCiel_id_apm()));
                colorImg = WeatherUtils.getImgSky(zoneToday.getCiel_id_apm());
            }

            String zoneName = zoneToday.getNom() + " (" + zoneToday.getAltitude() + ")";
            // The header is the first tile and carries the zone-switch listener, the update text
            // and the zone itself.
            weatherDatas.add(new WeatherDataHeader(strings, stringsSup, Collections.<String>emptyList(), imgInt, WeatherData.Size.BIG, colorImg, WeatherData.Type.IMG, switchZoneListener, lastUpdate, zoneName).setDataType(WeatherData.WeatherDataType.METEO).setZone(zoneToday));

            // In the non-US layout, snow depth and fresh snow are converted from centimetres to
            // inches with an "in" unit when the setting is not metric.
            if (!WeatherUtils.isUsStyle()) {
                String unitSnow = getString(R.string.mountain_weather_cm_unit);
                double valueSnow = zoneToday.getCumul();
                double valueSnowTombee = zoneToday.getNeige();
                if (!settingsManager.isDistanceUnitMetric()) {
                    valueSnow = DistanceUtils.cmToInches(zoneToday.getCumul());
                    valueSnowTombee = DistanceUtils.cmToInches(zoneToday.getNeige());
                    unitSnow = "in";
                }
                // %.0f rounds to a whole number in the default locale, for example 12.6 cm shows
                // as "13 cm".
                weatherDatas.add(new WeatherData(String.format("%.0f", valueSnow) + " " + unitSnow, getString(R.string.mountain_weather_total_heigh), null, R.drawable.meteo_picto_hauteur_neige, WeatherData.Size.NORMAL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.SNOW1));
                weatherDatas.add(new WeatherData(String.format("%.0f", valueSnowTombee) + " " + unitSnow, getString(R.string.mountain_weather_snow_quality_fresh), null, R.drawable.meteo_picto_neige_fraiche, WeatherData.Size.NORMAL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.SNOW2));
            }

            // Repeats the first check, so the wind, avalanche and rain-limit tiles follow the two
            // snow tiles in the same layout.
            if (!WeatherUtils.isUsStyle()) {

                String speed = weatherHelper.getFormatedSpeed(zoneToday.getVent());
                weatherDatas.add(new WeatherData(speed, "", "", R.drawable.meteo_picto_direction_vent, WeatherData.Size.SMALL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.WIND));


                AvalancheChance avalancheChance = zoneToday.getAvalancheChance();
                // %d needs an integral indice; an indice of 3 gives "3/5".
                String title = String.format("%d/5", avalancheChance.getIndice());
                weatherDatas.add(new WeatherData(title, "", "", avalancheChance.getIconRes(), WeatherData.Size.SMALL, colorSky, WeatherData.Type.COLOR, avalancheListener).setDataType(WeatherData.WeatherDataType.AVALANCHE));


                String unitRain = getString(R.string.mountain_weather_m_unit);
                // The rain-snow limit is in metres. When the setting is not metric, it goes
                // through the metric-to-imperial conversion and is labelled "ft".
                double valueRain = zoneToday.getLimite_pluie_neige();
                if (!settingsManager.isDistanceUnitMetric()) {
                    valueRain = DistanceUtils.metricToImperialDistance(zoneToday.getLimite_pluie_neige());
                    unitRain = "ft";
                }
                title = String.format("%.0f", valueRain) + " " + unitRain;
                weatherDatas.add(new WeatherData(title, "", "", R.drawable.meteo_picto_limite_pluie_neige, WeatherData.Size.SMALL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.RAIN));
            } else {

                // In the US layout there are three small tiles: the last 24 hours, a second period
                // and the total. All three use the fresh-snow picto and the RAIN data type, and
                // convertCm already applies the unit.
                String secondTileTitle;
                double secondTileValue;
                int picto = R.drawable.meteo_picto_neige_fraiche;
                double last24Fall = convertCm(zoneToday.getSnow());
                double totalSnowFall = convertCm(zoneToday.getCumul());
                String unitBottom = " cm";
                if (!settingsManager.isDistanceUnitMetric()) {
                    unitBottom = " in";
                }

                // The second tile shows either the snow since the last storm or the snow over the
                // last 48 hours, depending on WeatherUtils.lastStorm.
                if (WeatherUtils.lastStorm()) {
                    secondTileTitle = getString(R.string.mountain_weather_last_storm);
                    secondTileValue = convertCm(zoneToday.getSnowLastStorm());
                } else {
                    secondTileTitle = getString(R.string.mountain_weather_last_48);
                    secondTileValue = convertCm(zoneToday.getSnowLast48());

                }

                weatherDatas.add(new WeatherData(String.format("%.0f", last24Fall) + unitBottom, getString(R.string.mountain_weather_last_24), "", picto, WeatherData.Size.SMALL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.RAIN));
                weatherDatas.add(new WeatherData(String.format("%.0f", secondTileValue) + unitBottom, secondTileTitle, "", picto, WeatherData.Size.SMALL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.RAIN));
                weatherDatas.add(new WeatherData(String.format("%.0f", totalSnowFall) + unitBottom, getString(R.string.mountain_weather_total_heigh), "", picto, WeatherData.Size.SMALL, colorSky, WeatherData.Type.COLOR).setDataType(WeatherData.WeatherDataType.RAIN));
            }

            // The adapter is emptied, refilled in one step and then notified so the grid redraws.
            adapter.clear();
            adapter.addAll(weatherDatas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }

    public void onRefreshStarted() {
        // A RestException is shown as a toast and logged but not rethrown, so the rebuild after it
        // still runs with whatever data the manager holds.
        try {
            moutainWeatherManager.loadMountainWeather();
        } catch (RestException e) {
            displayMessageError(e);
            Logger.error("Couldn't retrieve mountain weather data", e);
        }
    }

    @UiThread
    protected void onRefreshFinished() {
        setItems();
    }

    @Override
    @Background
    public void onRefresh() {
        // Each of these state and rebuild calls goes to the main thread. The finally clears the
        // indicator even when loading throws something other than RestException.
        setRefreshingState(true);
        try {
            onRefreshStarted();

            onRefreshFinished();
        } finally {
            setRefreshingState(false);
        }
    }

    @UiThread
    protected void setRefreshingState(boolean isRefreshing) {
        srlDashboardMountainWeather.setRefreshing(isRefreshing);
    }

    @UiThread
    public void displayMessageError(Exception e) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @UiThread
    public void openAvalancheFragment() {
        ModuleMountainWeatherAvalancheDialogFragment modalAvalanche = ModuleMountainWeatherAvalancheDialogFragment_.builder().build();
        modalAvalanche.show(getFragmentManager(), "avalanche_dialog_fragment");
    }

    private double convertCm(double distance) {
        // Returns centimetres unchanged when the setting is metric, otherwise inches.
        return (!settingsManager.isDistanceUnitMetric()) ? DistanceUtils.cmToInches(distance) : distance;
    }
}
