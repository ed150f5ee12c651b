/*
 * Stores three resorts with known coordinates and resort 131 marked fictive. It then grants the
 * location permission, enables GPS and opens the resorts tab fragment inside HostActivity. The
 * test feeds a GPS fix and reads the proximity list's adapter through shown, which polls until the
 * list shows the expected number of names. tearDown clears the choosing flag that the test turns
 * on, so it cannot filter a later test's list.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.stations.HostActivity;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resorts screen: the resorts nearest first once the device knows where it is, searched by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StationsScreenTest {

    private Context context;
    private StationsListProximityFragment proximity;

    /**
     * Gives the default resort from SkiPlusTestData.station a name, coordinates and a photo flag,
     * then saves it back.
     */
    private void resort(int id, String name, double latitude, double longitude, int photoRFID) {
        Station station = SkiPlusTestData.station(context, id);
        station.setName(name);
        station.setLatitude(latitude);
        station.setLongitude(longitude);
        station.setPhotoRFID(photoRFID);
        TrackingDBHelper.getInstance(context).updateStation(station);
    }

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        resort(3, "Val Thorens", 45.298, 6.580, 0);
        resort(4, "Tignes", 45.468, 6.906, 0);
        // Only Chamonix has photoRFID 1, which is what the pass-choosing search keeps at the end
        // of the test.
        resort(5, "Chamonix", 45.923, 6.869, 1);
        // The fictive resort is stored but never appears in any list the test expects.
        Station outside = SkiPlusTestData.station(context, 131);
        outside.setFictive(true);
        TrackingDBHelper.getInstance(context).updateStation(outside);
        // The permission and the enabled provider are set before the fragment exists, so it finds
        // them when it starts.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.show(StationsListTabFragment_.builder().build());
        // The proximity list is a child fragment of the tab fragment, found by the tag the string
        // resource names.
        proximity = (StationsListProximityFragment) ((StationsListTabFragment) host.shown()).getChildFragmentManager()
                .findFragmentByTag(context.getString(fr.zenberel.skiplus.modules.stations.R.string.proximity));
        assertNotNull(proximity);
    }

    @After
    public void tearDown() {
        // The flag is set through a static call, so it is cleared after every test.
        StationHelper.setIsChoosingStation(false);
    }

    /** The names the list shows, once the search running in the background has shown them. */
    private List<String> shown(int count) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // At most 100 rounds of 50 ms, about five seconds, stopping as soon as the list shows
        // count names. On timeout the last names read are returned, and the assertion then reports
        // them.
        for (int wait = 0; wait < 100 && names.size() != count; wait++) {
            Thread.sleep(50);
            // Running the main looper delivers the background search's result to the list.
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = proximity.listView.getAdapter();
            // The names are read again in full each round because the adapter can change between
            // rounds.
            names.clear();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                names.add(((Station) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void resortsNearestFirstThenByName() throws Exception {
        Location tignes = new Location(LocationManager.GPS_PROVIDER);
        tignes.setLatitude(45.47);
        tignes.setLongitude(6.91);
        // The fix is next to Tignes, and Val Thorens is nearer to it than Chamonix, which gives
        // the expected order.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(tignes);

        assertEquals(List.of("Tignes", "Val Thorens", "Chamonix"), shown(3));

        // Part of a name matches, here in lower case against Val Thorens.
        proximity.searchForStations("thor");
        assertEquals(List.of("Val Thorens"), shown(1));

        // choosing the resort of a ski pass: only those with photos or videos of the pass
        StationHelper.setIsChoosingStation(true);
        // An empty search lists every resort again, now limited to Chamonix by the flag.
        proximity.searchForStations("");
        assertEquals(List.of("Chamonix"), shown(1));
    }
}
