/*
 * Lists the road condition values passed in as fragment arguments. After views are bound, the road
 * quality and pavement state are each added to the adapter when non-null, in that order, and the
 * adapter is set on the list. Pull-to-refresh is switched off, refreshing returns null and item
 * clicks do nothing.
 */
package fr.zenberel.modules.mountainweather.ui;

import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.ui.adapter.RoadInfoAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class ModuleMountainWeatherRoadInfoFragment extends BaseListFragment<Integer> {

    @Bean
    MountainWeatherManager manager;

    @Bean
    RoadInfoAdapter roadInfoAdapter;

    @FragmentArg
    Integer roadQuality;

    @FragmentArg
    Integer pavementState;

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : WeatherUtils.getTitle(getActivity());
    }

    @AfterViews
    void afterView() {
        // Clearing first keeps entries from doubling when the view is recreated and this method
        // runs again.
        roadInfoAdapter.clear();

        if(roadQuality != null)
            roadInfoAdapter.add(roadQuality);

        if(pavementState != null)
            roadInfoAdapter.add(pavementState);

        listView.setAdapter(roadInfoAdapter);

        // The values are fixed arguments with nothing to reload, so pull-to-refresh is disabled.
        setEnabledSwipeRefreshLayout(false);
    }

    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    @Override
    protected void listViewItemClicked(Integer path) {

    }

    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }
}
