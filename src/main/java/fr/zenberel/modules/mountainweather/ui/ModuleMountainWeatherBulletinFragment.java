/*
 * Shows the mountain weather bulletin as a list of labelled texts, read from the shared weather
 * data once the views are ready. afterViews turns the bulletin map into RodaInfo rows in a fixed
 * order: comment, today, tomorrow, week. It hands those rows to the adapter and then attaches the
 * adapter to the list. Pull to refresh is switched off and onRefreshStarted returns null, so a
 * refresh never reloads the list.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.widget.Toast;

import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.RodaInfo;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.ui.adapter.BulletinInfoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ModuleMountainWeatherBulletinFragment extends BaseListFragment<Weather> {

    @Bean
    BulletinInfoAdapter adapter;

    @Bean
    MountainWeatherManager mountainWeatherManager;

    @AfterViews
    void afterViews() {
        setEnabledSwipeRefreshLayout(false);
        List<RodaInfo> infos = new ArrayList<>();
        // If no weather is loaded yet, the adapter is neither filled nor attached to the list.
        if (null != MountainWeatherManager.getWeathers()) {
        Map<String, String> rodaInfoMaps = MountainWeatherManager.getWeathers().getBulletin();
        // A key adds a row only when its text has length, so a map with text only under today and
        // week yields two rows, today then week.
        if (StringUtils.hasLength(rodaInfoMaps.get("comment"))) {
            infos.add(new RodaInfo(getString(R.string.mountain_weather_comment_label), rodaInfoMaps.get("comment")));
        }
        if (StringUtils.hasLength(rodaInfoMaps.get("today"))) {
            infos.add(new RodaInfo(getString(R.string.mountain_weather_today_label), rodaInfoMaps.get("today")));
        }
        if (StringUtils.hasLength(rodaInfoMaps.get("tomorrow"))) {
            infos.add(new RodaInfo(getString(R.string.mountain_weather_tomorrow_label), rodaInfoMaps.get("tomorrow")));
        }
        if (StringUtils.hasLength(rodaInfoMaps.get("week"))) {
            infos.add(new RodaInfo(getString(R.string.mountain_weather_week_label), rodaInfoMaps.get("week")));
        }
            adapter.replaceAll(infos);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void listViewItemClicked(final Weather item) {

    }

    @Override
    protected String getTitle() {
        // A title passed in the fragment arguments wins; otherwise the title comes from
        // WeatherUtils.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : WeatherUtils.getTitle(getActivity());
    }

    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }

    @UiThread
    public void displayMessageError(Exception e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
