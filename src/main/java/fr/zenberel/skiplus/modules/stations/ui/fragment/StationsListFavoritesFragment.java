/*
 * Lists the user's favourite stations, reusing the search flow of StationsListFragment but
 * querying only favourites. afterViews runs the favourites query once to choose between the list
 * and an empty-state layout. searchForStations reads matching favourites off the UI thread, sorts
 * them by distance when a location is known and hands them to refreshList on the UI thread.
 * Clicking a row opens that station's detail.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.stations.ui.adapter.StationsListAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_favorite_stations_list")
public class StationsListFavoritesFragment extends StationsListFragment {

	private static final String TAG = StationsListFavoritesFragment.class
			.getSimpleName();
 
	@ViewById
	protected ListView listView;

	@ViewById
	protected ProgressBar loader;

	@ViewById
	protected RelativeLayout noFavoritesLayout;

	private Location currentLocation;

	@AfterViews
	protected void afterViews() {
		// This query runs on the UI thread when views are bound, and only its size decides which
		// layout shows.
		List<Station> stationList = TrackingDBHelper.getInstance(getActivity())
				.searchFavoritesStationsWithName("");

		if (stationList.size() > 0) {
			noFavoritesLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noFavoritesLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			loader.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	@Background
	public void searchForStations(String query) {
		List<Station> stationList = TrackingDBHelper.getInstance(getActivity())
				.searchFavoritesStationsWithName(query);
		// Without a known location the sort is skipped and the database order is kept.
		if (getCurrentLocation() != null) {
			sortStationByDistance(stationList, getCurrentLocation());
		}
		refreshList(stationList);
	}

	@Override
	@UiThread
	public void setLoading(boolean isLoading) {
		if (isLoading) {
			loader.setVisibility(View.VISIBLE);
		} else {
			loader.setVisibility(View.INVISIBLE);
		}
	}

	@UiThread
	public void refreshList(List<Station> stationList) {
		// Each result installs a new adapter; a null list or an unbound list view is ignored.
		if (stationList != null && listView != null) {
			listView.setAdapter(new StationsListAdapter(getActivity(),
					R.layout.list_stations_item, stationList,
					getCurrentLocation()));
		}
	}

	@ItemClick
	protected void listViewItemClicked(Station station) {
		goToDetail(station);
	}

}
