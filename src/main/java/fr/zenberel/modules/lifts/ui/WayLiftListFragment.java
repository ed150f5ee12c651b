/*
 * Shows a domain's lifts and ways in a sticky-header list and opens a detail screen for items that
 * have one. afterViews builds the adapter from the manager's current domain, keeping only the
 * filtered components that are not out of period, and adds an "updated" header when the domain
 * carries a date. A click looks the item up in the same domain before deciding whether to open its
 * detail.
 */
package fr.zenberel.modules.lifts.ui;

import android.view.LayoutInflater;
import android.widget.TextView;

import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.ui.BaseStickyListFragment;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.Filter;
import fr.zenberel.modules.lifts.core.LiftsManager;
import fr.zenberel.modules.lifts.core.LiftsUtils;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;
import fr.zenberel.modules.lifts.core.model.Lift;
import fr.zenberel.modules.lifts.core.model.Way;
import fr.zenberel.modules.lifts.core.model.WayState;
import fr.zenberel.modules.lifts.ui.adapter.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;

@EFragment
public class WayLiftListFragment
    extends BaseStickyListFragment<BaseStationComponent>
{

    @Bean
    LiftsManager manager;
    @FragmentArg
    Filter filter;
    /**
     * Read under "tiledMapArgs" and passed on unchanged to the detail fragment.
     */
    @FragmentArg("tiledMapArgs")
    MapData mapData;
    @Bean
    DateHelper dateHelper;
    StickyAdapter adapter;

    @Override
    protected String getTitle() {
        // A null or empty override falls back to the module's action bar title string.
        return (StringUtils.hasLength(overidedTitle))?overidedTitle:getString(R.string.module_lifts_action_bar_title);
    }

    @AfterViews
    void afterViews() {
        // With no domain loaded nothing is set up: adapter stays null and no adapter is attached
        // to the list.
        if (manager.getDomain() != null) {
            adapter = new StickyAdapter(getActivity(), LiftsUtils.getFiltredDomain(manager.getDomain(), Filter.ALL));
            // The adapter is constructed from the whole domain filtered with Filter.ALL, while the
            // rows added to it come from the domain filtered by the filter argument.
            final List<BaseStationComponent> stationComponents = LiftsUtils.getStationComponentsFromDomain(LiftsUtils.getFiltredDomain(manager.getDomain(), filter));
            final List<BaseStationComponent> availableComponents = new ArrayList<BaseStationComponent>();
            for(BaseStationComponent stationComponent : stationComponents) {
                // Drops components whose state is OUT_OF_PERIOD; for example, of five components
                // with one out of period, four rows are added.
                if(stationComponent.getEtat() != WayState.OUT_OF_PERIOD) {
                    availableComponents.add(stationComponent);
                }
            }
            adapter.addAll(availableComponents);
            stickyList.setAdapter(adapter);
            if(manager.getDomain().getDateInfo() != null){
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                TextView textView = (TextView) inflater.inflate(
                        R.layout.updated_view, null);
                // The label is the updated string, a space, then the domain's date info in long
                // date-time form.
                textView.setText(getString(R.string.updated)+" "+dateHelper.formatLongDateTime(manager.getDomain().getDateInfo()));
                optionalHeader.addView(textView);
            }

        }
    }

    @Override
    @ItemClick
    protected void stickyListItemClicked(BaseStationComponent item) {
        // Logged on every click, before it is known whether a detail opens.
        analyticsHelper.event("Etat du domaine", "view");
        if(item instanceof Lift){
            // The detail check uses the domain's own instance, while launchDetail still receives
            // the clicked item.
            Lift lift = LiftsUtils.getInstanceOfLift(manager.getDomain(), item);
            if(LiftsUtils.hasDetail(lift)) {
                launchDetail(item);
            }
        }
        if (item instanceof Way){
            Way way = LiftsUtils.getInstanceOfWay(manager.getDomain(),item);
            if(LiftsUtils.hasDetail(way)){
                launchDetail(item);
            }
        }
    }

    private void launchDetail(BaseStationComponent item) {
        startFragment(DetailBaseStationComponentFragment_.builder().mapData(mapData).component(item),true);
    }

    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }
}
