/*
 * Base class for station lists that wait for a device location before searching. After the views
 * are bound, init() shows the loader, asks the location manager for low-power updates with this
 * fragment as both location and connection listener, and arms a 5000 ms fallback. A location fix
 * or a connection failure cancels that fallback. Any of the three paths hides the loader and runs
 * searchForStations with an empty query, and each later fix repeats the search. Subclasses supply
 * searchForStations and setLoading, and can reuse the distance sort and the detail navigation.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.location.LocationManagerInstance;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class StationsListFragment
    extends AbstractModuleFragment
    implements LocationListener, LocationManagerInstance.OnConnectionListener
{
    /**
     * Source of location connection and updates, shared with subclasses and released in onDestroy.
     */
    @Bean
    LocationManagerInstance locationManager;

    // Smallest displacement in meters before a new location update
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;

    private static final String TAG = "StationsListFragment";
    /*
 * Constants for location update parameters
 */
    // Milliseconds per second
    private static final int MILLISECONDS_PER_SECOND = 1000;

    // Update frequency in seconds
    private static final int UPDATE_INTERVAL_IN_SECONDS = 600;

    // Update frequency in milliseconds
    public static final long UPDATE_INTERVAL =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

    // The fastest update frequency, in seconds
    private static final int FASTEST_INTERVAL_IN_SECONDS = 10;

    // A fast frequency ceiling in milliseconds
    public static final long FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

    // A request to connet to Location Services
    private LocationRequest locationRequest;

    // Last location received from the location updates
    protected Location currentLocation;

    /**
     * Created in init() on the calling thread's looper. It stays null until then, which onDestroy
     * checks for.
     */
    private Handler stopWaitingForLocationHandler;

    /**
     * Called with an empty query from the fallback, connection-failure, location-change and resume
     * paths.
     */
    public abstract void searchForStations(String query);

    public abstract void setLoading(boolean isLoading);

    @AfterViews
    public void init() {
        // The intervals work out to 1000 × 600 = 600000 ms and 1000 × 10 = 10000 ms. The 1000 m
        // displacement holds updates back until the device has moved that far.
        locationRequest = LocationRequest.create();

        // Use low power
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        // Set the update interval to 10 minutes
        locationRequest.setInterval(UPDATE_INTERVAL);

        // Set the fastest update interval to 10 seconds
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        // Set move smallest displacement
        locationRequest.setSmallestDisplacement(MIN_DISTANCE_CHANGE_FOR_UPDATES);

        // The loader is shown before updates are requested, so a fix that arrives straight away
        // still ends with setLoading(false).
        setLoading(true);
        locationManager.requestLocationUpdates(locationRequest, this, this);

        // Just to be sure that location retrieve works in all case
        stopWaitingForLocationHandler = new Handler();
        // If neither a fix nor a connection failure cancels this within 5000 ms, the list is
        // searched without any location.
        stopWaitingForLocationHandler.postDelayed(stopWaitingForLocationRunnable, 5000);
    }

    private Runnable stopWaitingForLocationRunnable = new Runnable()
    {
        @Override
        public void run() {
            setLoading(false);
            searchForStations("");
        }
    };

    @Override
    public void onDestroy() {
        // Null when the fragment is destroyed before init() ran.
        if(stopWaitingForLocationHandler != null)
            stopWaitingForLocationHandler.removeCallbacks(stopWaitingForLocationRunnable);

        locationManager.disconnectLocationClient();
        locationManager = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Refresh the list once a location is known
        if (currentLocation != null)
            searchForStations("");
    }

    @Override
    protected String getTitle() {
        return "Stations";
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionFailed() {
        // Cancels the pending fallback so the search below is not repeated when the timer fires.
        stopWaitingForLocationHandler.removeCallbacks(stopWaitingForLocationRunnable);
        setLoading(false);
        searchForStations("");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged()");
        // Each fix cancels the fallback and reruns the search. A null location is stored as is, so
        // getCurrentLocation() returns null afterwards.
        stopWaitingForLocationHandler.removeCallbacks(stopWaitingForLocationRunnable);
        currentLocation = location;
        if (currentLocation != null) {
            Log.d(TAG, "Location:" + currentLocation.getLatitude() + "," + currentLocation.getLongitude());
        }
        setLoading(false);
        searchForStations("");
    }

    /**
     * Null until the first fix, then the latest fix. Subclasses read it to decide whether to sort.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Sorts the caller's list in place, nearest first. The location must be non-null because the
     * log line reads it before sorting.
     */
    protected void sortStationByDistance(List<Station> stationList, final Location location) {
        Log.d(TAG, "Current location:" + location.getLatitude() + "," + location.getLongitude());
        Collections.sort(stationList, new Comparator<Station>() {
            @Override
            public int compare(Station lhs, Station rhs) {
                // One results array serves both distanceBetween calls. Each call overwrites slot 0
                // with a distance in meters.
                float[] results = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), lhs.getLatitude(),
                        lhs.getLongitude(), results);
                float lhsDistance = results[0];

                Location.distanceBetween(location.getLatitude(), location.getLongitude(), rhs.getLatitude(),
                        rhs.getLongitude(), results);
                float rhsDistance = results[0];

                // The difference is truncated to int. For 2500.7 m against 1200.2 m this gives
                // 1300, so lhs sorts after rhs. Any difference under 1 m gives 0, and the two
                // count as equal.
                return (int) (lhsDistance - rhsDistance);
            }
        });
    }

    /**
     * Opens the detail screen for the station through the module's fragment navigation.
     */
    protected void goToDetail(Station item) {
        DetailStationFragment_.FragmentBuilder_ fragment = DetailStationFragment_.builder().station(item);
        startFragment(fragment);
    }
}
