/*
 * Proximity station list. searchForStations loads stations whose name matches the query from the
 * tracking database and sorts them by distance when a location is known. While a station is being
 * chosen, it keeps only stations with a non-zero video or photo RFID. refreshList then shows the
 * result with a fresh adapter on the UI thread. A click either hands the station back to the
 * chooser and goes back, or opens its detail screen.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.stations.ui.adapter.StationsListAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName="fragment_stations_list")
public class StationsListProximityFragment extends StationsListFragment{
    private static final String TAG = "StationsListProximityFragment";
    @ViewById
    protected ListView listView;

    @ViewById
    protected ProgressBar loader;

    @Override
    @Background
    public void searchForStations(String searchString) {
        Logger.info("searchForStations %s", searchString);
        // Runs on a worker thread through the @Background wrapper, which keeps the database query
        // off the UI thread.
        List<Station> stationList = TrackingDBHelper.getInstance(getActivity()).searchStationsWithName(searchString);
        Logger.debug("StationsListProximityFragment nb " + stationList.size());
        if(getCurrentLocation() != null)
            sortStationByDistance(stationList, getCurrentLocation());

        // When choosing a station, keep only those with a video or photo RFID
        if (StationHelper.getIsChoosingStation()) {
            // Removal happens in a second pass, because removing inside the first loop would break
            // its iterator.
            ArrayList<Station> stationsToRemove = new ArrayList<Station>();
            for (Station station : stationList) {
                if (station.getVideoRFID() == 0 && station.getPhotoRFID() == 0)
                    stationsToRemove.add(station);
            }
            for (Station station : stationsToRemove) {
                stationList.remove(station);
            }
        }
        refreshList(stationList);
    }

    @Override
    @UiThread
    public void setLoading(boolean isLoading) {
        // INVISIBLE rather than GONE keeps the loader's space in the layout.
        if (isLoading)
            loader.setVisibility(View.VISIBLE);
        else
            loader.setVisibility(View.INVISIBLE);
    }

    @UiThread
    public void refreshList(List<Station> stationList) {
        Logger.info("refreshList");
        // Skipped when the search returned null or the list view was never bound.
        if (stationList != null && listView != null) {
            StationsListAdapter adapter = new StationsListAdapter(getActivity(),
                    R.layout.list_stations_item, stationList, getCurrentLocation());
            listView.setAdapter(adapter);
        }
    }

    @ItemClick
    protected void listViewItemClicked(final Station item) {
        if (StationHelper.getIsChoosingStation()) {
            StationHelper.setChoosenStation(item);
            // Going back leaves this list, so the screen that started the choice can read the
            // chosen station.
            getActivity().onBackPressed();
        }
        else {
            goToDetail(item);
        }
    }
}
