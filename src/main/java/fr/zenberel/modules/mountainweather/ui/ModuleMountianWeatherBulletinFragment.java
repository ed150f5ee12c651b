/*
 * Shows the mountain-weather bulletin as a list. When the views are ready it fills the adapter
 * from weather already held by MountainWeatherManager. When a refresh completes with data, it
 * rebuilds the adapter's lists from the freshly loaded Weather. Pull-to-refresh is switched off
 * when the views are set up.
 */
package fr.zenberel.modules.mountainweather.ui;

import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.Forecats;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.ui.adapter.BulletinAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ModuleMountianWeatherBulletinFragment extends
        BaseListFragment<Weather> {

    @Bean
    MountainWeatherManager mountainWeatherManager;

    @Bean
    BulletinAdapter adapter;

    @AfterViews
    void afterViews() {
        setEnabledSwipeRefreshLayout(false);
        // Read through a static accessor rather than the injected manager; when it returns null,
        // no adapter is set on the list here.
        Weather weather = MountainWeatherManager.getWeathers();
        if(weather != null){
            initAdapter(weather);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Gives the adapter every forecast's first zone, and the first item's zones from the forecast
     * the season picks.
     */
    private void initAdapter(Weather weather) {
        List<Forecats> forecatss = weather.getForecatses();
        List<Zone> zonesFirstItem = null;
        // Example: in summer index 0 picks the first forecast's zones; otherwise index 1 picks the
        // second, and with only one forecast zonesFirstItem stays null.
        int indexFirtstItem = 0;
        if(!WeatherUtils.isSummer()){
            indexFirtstItem = 1;
        }
        if(forecatss.size() > indexFirtstItem){
            zonesFirstItem = forecatss.get(indexFirtstItem).getZones();
        }
        List<Zone> zones = new ArrayList<Zone>();
        // One entry per forecast, always taken from that forecast's first zone.
        for (Forecats forecats : forecatss) {
            zones.add(forecats.getZones().get(0));
        }
        adapter.init(zones, zonesFirstItem, forecatss);
    }

    @Override
    protected void listViewItemClicked(Weather item) {

    }

    @Override
    protected Object onRefreshStarted() {
        Weather result = null;
        try {
            // On RestException the error is reported and logged and null is returned;
            // onRefreshFinished ignores null, so the adapter keeps its previous data.
            result = mountainWeatherManager.loadMountainWeather();
        } catch (RestException e) {
            displayMessageError(e);
            Logger.error("Couldn't load mountain weather infos", e, new Object[0]);
        }
        return result;
    }

    @Override
    protected void onRefreshFinished(Object data) {
        if (data != null) {
            initAdapter((Weather) data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getTitle() {
        // A non-empty override title takes precedence; otherwise the title comes from WeatherUtils
        // for the current activity.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : WeatherUtils.getTitle(getActivity());
    }

    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }

    /**
     * Marked to run on the UI thread, so a call from the background refresh path is moved onto the
     * main thread.
     */
    @UiThread
    public void displayMessageError(Exception e) {
        Logger.error(e.getMessage());
    }
}
