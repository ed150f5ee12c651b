/*
 * Lets the user pick the itinerary's two ends from a list of slopes and lifts. afterViews starts
 * loadPaths in the background, which parses the piste map, finds the sub path nearest the last
 * known GPS position and builds the rows; showItems then sets them on the UI thread. Clicks go to
 * listViewItemClicked, which uses userPref's start id as its state: null means the tap picks the
 * start, set means it picks the end and opens ConfigurationFragment in MODE_CHOSEN_POINTS.
 */
package fr.zenberel.modules.bestway.ui;

import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.bestway.R;
import fr.zenberel.modules.bestway.WayType;
import fr.zenberel.modules.bestway.core.model.Header;
import fr.zenberel.modules.bestway.core.model.SelectCurrentLocationItem;
import fr.zenberel.modules.bestway.core.model.UserPref;
import fr.zenberel.modules.bestway.core.parser.PPParser;
import fr.zenberel.modules.bestway.ui.adapter.LocationAdapter;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Where the itinerary goes: the user picks where it starts, then where it ends, among the slopes
 * and lifts of the piste map (plr/XmlResource.xml) or at the one nearest to them; the choices then
 * go to the itinerary settings.
 */
@EFragment(resName = "bestway_home")
public class HomeFragment extends AbstractModuleFragment {

    @Bean
    PPParser ppParser;
    @Bean
    LocationAdapter adapter;
    @Bean
    LocationManager locationManager;

    @FragmentArg("tiledMapArgs")
    MapData mapData;

    @ViewById
    ListView listView;
    @ViewById
    TextView label;

    /**
     * Kept for the fragment's lifetime; it carries both choices to the next screen.
     */
    private final UserPref userPref = new UserPref();
    private final SelectCurrentLocationItem currentLocation = new SelectCurrentLocationItem();

    @AfterViews
    void afterViews() {
        // Clears any start left from an earlier pass through this screen, so the first tap always
        // picks the start.
        userPref.setStartPointId(null);
        label.setText(R.string.bestway_choose_start);
        setLoadingState(true);
        loadPaths();
    }

    @Background
    void loadPaths() {
        ArrayList<PPParser.Partie> paths = ppParser.parse();
        Location location = locationManager.getLastKnownLocation();
        // With no fix or no nearest point the row gets no path, and tapping it shows the
        // location-undefined toast.
        PPParser.GPSPoint nearest = location != null ? ppParser.getNearestPoint(location) : null;
        if (nearest != null) {
            currentLocation.setLocation(ppParser.getSubPathById(nearest.getSubPartieId()));
        }
        // Rows: the current-location row first, then a Slopes header with the slopes, then a Lifts
        // header with the lifts.
        ArrayList<Object> items = new ArrayList<>();
        items.add(currentLocation);
        addPaths(items, paths, WayType.SLOPE, R.string.bestway_slopes);
        addPaths(items, paths, WayType.LIFT, R.string.bestway_lifts);
        showItems(items);
    }

    private void addPaths(ArrayList<Object> items, ArrayList<PPParser.Partie> paths, String wayType, int title) {
        items.add(new Header(getString(title)));
        for (PPParser.Partie path : paths) {
            // A path whose way type is neither SLOPE nor LIFT appears in no section.
            if (WayType.getWayType(path.getElementType(), path.getType()).equals(wayType)) {
                items.add(path);
            }
        }
    }

    @UiThread
    void showItems(ArrayList<Object> items) {
        setLoadingState(false);
        // The fragment may have been detached while parsing ran; the rows are then dropped.
        if (getActivity() != null) {
            adapter.setItems(items);
            listView.setAdapter(adapter);
        }
    }

    /** The first choice is the start (where the slope or lift begins), the second the end. */
    @ItemClick
    void listViewItemClicked(Object item) {
        // The location row stands for the sub path nearest the user, so it is handled like a
        // tapped slope or lift.
        PPParser.Partie path = item instanceof PPParser.Partie ? (PPParser.Partie) item
                : item instanceof SelectCurrentLocationItem ? ((SelectCurrentLocationItem) item).getLocation() : null;
        if (path == null) {
            Toast.makeText(getActivity(), R.string.bestway_location_undefined, Toast.LENGTH_LONG).show();
        } else if (userPref.getStartPointId() == null) {
            userPref.setStartPointId(path.getStartBestWayPointId());
            userPref.setStartPointName(path.getName());
            label.setText(R.string.bestway_choose_end);
        } else {
            userPref.setEndPointId(path.getEndBestWayPointId());
            userPref.setEndPointName(path.getName());
            startFragment(ConfigurationFragment_.builder().mode(ConfigurationFragment.MODE_CHOSEN_POINTS)
                    .userPref(userPref).mapData(mapData).sourceId(sourceId));
        }
    }

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.bestway_title);
    }
}
