/*
 * Checks day tracking. startTracking opens MySKI and its settings, taps start, builds the tracking
 * service from the intent the settings sent, and waits until that service listens to the GPS. fix
 * then feeds it positions about a second apart. The fields carry this state through a test, so fix
 * works only after startTracking. Each test stops tracking from the settings and destroys the
 * service; the last one also lists the tracked day and opens its slopes on the map.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.MySKIList;
import com.rentalor.valthorens.MySKIService;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.map.SubSlope;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

public class MySKITest extends JobTest {

    private MySKI myski;
    private Params params;
    private ServiceController<MySKIService> tracking;
    private ShadowLocationManager gps;

    /** From Root: MySKI, its settings, tracking started there; the service listens to the GPS from its timer's thread. */
    private void startTracking() throws Exception {
        myski = (MySKI) fromRoot(R.id.btn2id);
        params = (Params) tapAndFollow(myski, myski.findViewById(R.id.myskiparamsbt));
        tap(params.findViewById(R.id.startmyskibuttonid));
        // The test framework does not run a started service by itself, so the service is built
        // from the intent the settings sent and created here.
        tracking = Robolectric.buildService(MySKIService.class, shadowOf(params).getNextStartedService()).create();
        gps = shadowOf((LocationManager) myski.getSystemService(Context.LOCATION_SERVICE));
        // A fix sent before the service registers would reach no listener, so this waits until the
        // service is among the GPS listeners.
        AppLauncher.waitFor(() -> gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(tracking.get()));
    }

    /** A GPS fix, a second after the last one. */
    private void fix(double latitude, double longitude, double altitude) throws InterruptedException {
        // The sleep sets the real time between fixes, and the speeds shown rest on it.
        Thread.sleep(1000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        gps.simulateLocation(fix);
    }

    @Test
    public void trackingStartedInParamsShowsTheLiveFigures() throws Exception {
        startTracking();
        fix(45.3, 6.58, 2300); // at the bottom of the lift
        // 0.000225 degrees of latitude is about 25 m, at roughly 111 km per degree.
        fix(45.300225, 6.58, 2400); // 25 m on, 100 m up
        fix(45.30045, 6.58, 2320); // 25 m on, 80 m down: a run
        Thread.sleep(100);
        idle();
        // The distance of 0.05 km is the two 25 m steps. The drop counts only the 80 m descent,
        // not the 100 m climb.
        assertEquals("Distance: 0.05 km", text(myski, R.id.myskidistancetv));
        assertEquals("Vertical drop: 80 m", text(myski, R.id.myskidroptv));
        assertEquals("Runs: 1", text(myski, R.id.myskirunstv));
        assertEquals("Altitude: 2320 m", text(myski, R.id.myskialtitudetv));
        // 25 m a second: about 90 km/h
        String speed = text(myski, R.id.myskispeedtv).replaceAll("\\D", "");
        // Only the digits are kept, and the range is wide because the sleeps make the fixes only
        // roughly a second apart.
        assertTrue(speed, Integer.parseInt(speed) > 50 && Integer.parseInt(speed) < 150);
        String top = text(myski, R.id.myskimaxspeedtv).replaceAll("\\D", "");
        // The top speed may not be below the current one.
        assertTrue(top, Integer.parseInt(top) >= Integer.parseInt(speed));

        tap(params.findViewById(R.id.stopmyskibuttonid));
        // Stop must ask for the tracking service itself to be stopped.
        assertEquals(MySKIService.class.getName(), shadowOf(params).getNextStoppedService().getComponent().getClassName());
        tracking.destroy();
    }

    @Test
    public void aDayStartedAtTheTopCountsItsFirstRun() throws Exception {
        startTracking();
        fix(45.3, 6.58, 2500);
        fix(45.300225, 6.58, 2400);
        fix(45.30045, 6.58, 2300);
        Thread.sleep(100);
        idle();
        // Starting at the top and only descending, from 2500 to 2300, gives a 200 m drop and one
        // run, with no climb before it.
        assertEquals("Vertical drop: 200 m", text(myski, R.id.myskidroptv));
        assertEquals("Runs: 1", text(myski, R.id.myskirunstv));

        tap(params.findViewById(R.id.stopmyskibuttonid));
        tracking.destroy();
    }

    @Test
    public void trackedDayIsListedAndItsTapDrawsItsSlopesOnTheMap() throws Exception {
        startTracking();
        fix(45.302, 6.579, 2700); // down Lac Blanc (subpath 1)
        fix(45.2995, 6.581, 2550);
        fix(45.297, 6.588, 2400); // then the end of Roc Noir (subpath 4)
        // Waits for the last fix's altitude to show, so that stopping does not cut the last point
        // off the day.
        AppLauncher.waitFor(() -> text(myski, R.id.myskialtitudetv).equals("Altitude: 2400 m"));
        tap(params.findViewById(R.id.stopmyskibuttonid));
        tracking.destroy();
        // Going back from the settings returns to MySKI, where the day list button is.
        params.onBackPressed();

        MySKIList days = (MySKIList) tapAndFollow(myski, myski.findViewById(R.id.myskilistbt));
        ListView list = (ListView) days.findViewById(R.id.myskilist);
        assertEquals(1, list.getCount());
        idle();
        assertEquals("Itinerary   " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(list.getChildAt(0).findViewById(R.id.myskiitemtitle)));
        // the distance MySKI shows, in metres; a few seconds' tracking
        String metres = text(list.getChildAt(0).findViewById(R.id.myskiitemdid)).replaceAll("\\D", "");
        // The list's metres, divided by 1000 and formatted to two decimals, must equal MySKI's
        // distance line.
        assertEquals(text(myski, R.id.myskidistancetv), String.format("Distance: %.2f km", Integer.parseInt(metres) / 1000.0));
        // A few seconds of tracking rounds down to 0h00.
        assertEquals("Time:   0h00", text(list.getChildAt(0).findViewById(R.id.myskiitemhid)));

        tapRow(list, 0);
        Map map = (Map) AppLauncher.start(started(days));
        settle(); // the list's progress dialog goes
        Set<Integer> drawn = new HashSet<>();
        for (SubSlope sub : map.slopeSelected.getListSubSlope()) {
            drawn.add(sub.getId());
        }
        // The selected slope must hold exactly the two subslopes the fixes passed over, and no
        // others.
        assertEquals(Set.of(1, 4), drawn);
    }
}
