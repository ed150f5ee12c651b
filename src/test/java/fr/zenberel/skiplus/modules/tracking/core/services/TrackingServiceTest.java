/*
 * Checks what TrackingService computes from GPS locations and what it saves, using Robolectric's
 * ShadowLocationManager to feed it locations. skiTheTrack starts TrackingService_ with the GPS
 * extra set and idles the main looper so that the start work runs before any location arrives. It
 * then sends the 11 locations, idling after each so that they are handled one by one and in order.
 * The figures are checked twice: in the last live broadcast, and after endTracking in today's
 * Statistic, which today() finds by user 7 and the current date. A session on a day that already
 * has a Statistic must therefore add to that same row.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A ski day tracked by GPS: the day's distance, drop, runs, top speed and altitude as the service
 * computes them from the fixes, and what it saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TrackingServiceTest {

    /**
     * Up from 2000 m to 2100 m, a run down to 1900 m (a 50 m bump on the way does not end it), the
     * lift up to 2080 m, a second run begun. Drop counted: 100 + 20 + 80 + 90 = 290 m.
     */
    private static final double[] ALTITUDES = {2000, 2100, 2050, 2000, 1980, 1970, 1900, 1950, 2000, 2080, 1990};
    /**
     * Speeds in m/s, one per altitude; 16.5 at index 5 is the top speed that the day must keep.
     */
    private static final float[] SPEEDS = {0, 2, 5, 9, 12, 16.5f, 11, 3, 3, 4, 14};
    /** Ten steps of 0.001 degree of latitude, each about 111 m. */
    private static final float DISTANCE = 1111f;

    private Context context;
    private TrackingDBHelper db;
    private User user;
    private Station valThorens;
    private ShadowLocationManager gps;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        db = TrackingDBHelper.getInstance(context);
        user = SkiPlusTestData.signIn(context, 7);
        // Station 131 exists beside station 3; the locations (latitude 45.300 to 45.310, longitude
        // 6.580) lie between the coordinates given to station 3, and the day is expected to be
        // tied to station 3.
        SkiPlusTestData.station(context, 131);
        valThorens = SkiPlusTestData.station(context, 3, 45.0, 6.0, 46.0, 7.0);
        // Granted before the service starts, because the service asks for location updates.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled so that simulated locations reach the listeners of that
        // provider.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private TrackingService skiTheTrack() {
        Intent start = new Intent(context, TrackingService_.class).putExtra(TrackingService.GPS_ACTIVATED_EXTRA, true);
        // startCommand(0, 1) passes no flags and start id 1.
        TrackingService service = Robolectric.buildService(TrackingService_.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ALTITUDES.length; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(45.300 + i * 0.001);
            fix.setLongitude(6.580);
            fix.setAltitude(ALTITUDES[i]);
            fix.setSpeed(SPEEDS[i]);
            fix.setAccuracy(5f);
            // Every location has about the same wall-clock time; only the elapsed time spaces them
            // 20 s apart (location i at i × 20 s).
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(i * 20_000_000_000L);
            gps.simulateLocation(fix);
            // Idled after each location so that the service handles it before the next one
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    private Statistic today() {
        DateTime now = new DateTime();
        // Arguments are user, day, month, year.
        return db.searchStatisticWithIdUserAndDate(7, now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());
    }

    @Test
    public void theDayOfATrackIsSavedWithItsRunsDropSpeedAndFile() throws Exception {
        TrackingService service = skiTheTrack();

        Intent live = null;
        for (Intent broadcast : shadowOf((Application) context).getBroadcastIntents()) {
            // The action is the package name with "UPDATE_GPS_INTENT" appended and no separator;
            // the loop keeps the last match, which holds the figures after the eleventh location.
            if (broadcast.getAction().equals(context.getPackageName() + "UPDATE_GPS_INTENT")) {
                live = broadcast;
            }
        }
        // Two runs: 2100 down to 1900, then the one begun at the last location (2080 to 1990);
        // 1990 is the last altitude.
        assertEquals(2, live.getIntExtra("UPDATE_GPS_NB_DOWN_EXTRA", 0));
        assertEquals(290, live.getDoubleExtra("UPDATE_GPS_DENIVELE_EXTRA", 0), 1e-6);
        assertEquals(1990, live.getDoubleExtra("UPDATE_GPS_ALTITUDE_EXTRA", 0), 1e-6);

        // true when the session was ended and saved.
        assertTrue(service.endTracking());

        Statistic day = today();
        // 1111 m with a 5 m tolerance, for ten steps of about 111 m.
        assertEquals(DISTANCE, day.getDistance(), 5f);
        assertEquals(290, day.getDenivele(), 1e-6);
        assertEquals(2, day.getNbDown());
        assertEquals(16.5f, day.getMaxSpeed(), 1e-6);
        // The highest of ALTITUDES, reached at index 1.
        assertEquals(2100, day.getMaxAltitude(), 1e-6);
        assertEquals(2, day.getPointsDenivele());
        assertEquals(valThorens.getId(), day.getStation().getId());
        // Not sent yet: the day waits for the sync service started below.
        assertFalse(day.isSent());

        List<TrackingFile> files = db.getWaitingTrackingFile();
        assertEquals(1, files.size());
        // The file is looked up by its date and holds one position per location (11) and station
        // 3.
        assertEquals(ALTITUDES.length, TrackingFileHelper.readTrackingFile(context, files.get(0).getDate()).getTrack().size());
        assertEquals(3, TrackingFileHelper.readTrackingFile(context, files.get(0).getDate()).getIdStation());
        // Ending the session starts TrackingSyncService_ to send the day.
        assertEquals(TrackingSyncService_.class.getName(),
                shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFixWhileTheSessionIsPausedIsNotCounted() throws Exception {
        TrackingService service = skiTheTrack();
        service.pauseTracking();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.320);
        fix.setLongitude(6.580);
        fix.setAltitude(1500);
        fix.setSpeed(10);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(ALTITUDES.length * 20_000_000_000L);
        // Sent 20 s after the last location and 0.01° further north. Had it counted, it would have
        // added about 1111 m and a drop of 490 m (1990 to 1500).
        gps.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.endTracking());
        assertEquals(DISTANCE, today().getDistance(), 5f);
        // Distance and drop are the same as without the paused location.
        assertEquals(290, today().getDenivele(), 1e-6);
    }

    @Test
    public void aSecondSessionAddsToTheDayWithoutCountingTheFirstTwice() throws Exception {
        DateTime now = new DateTime();
        Statistic morning = new Statistic();
        morning.setUser(user);
        morning.setStation(valThorens);
        morning.setYear(now.getYear());
        morning.setMonth(now.getMonthOfYear());
        morning.setDay(now.getDayOfMonth());
        morning.setDenivele(500);
        morning.setDistance(1000f);
        morning.setNbDown(3);
        morning.setPointsDenivele(5);
        morning.setMaxSpeed(20f);
        morning.setMaxAltitude(1800);
        morning.setSent(true);
        // Marked sent and stored before the session, so the session must merge into this row and
        // clear the flag.
        db.getStatisticDao().create(morning);

        skiTheTrack().endTracking();

        Statistic day = today();
        // Sums: 1000 + 1111 m, 500 + 290 = 790 m, 3 + 2 = 5 runs, 5 + 2 = 7 points. Maxima:
        // max(20, 16.5) = 20 and max(1800, 2100) = 2100.
        assertEquals(1000f + DISTANCE, day.getDistance(), 5f);
        assertEquals(790, day.getDenivele(), 1e-6);
        assertEquals(5, day.getNbDown());
        assertEquals(7, day.getPointsDenivele());
        assertEquals(20f, day.getMaxSpeed(), 1e-6);
        assertEquals(2100, day.getMaxAltitude(), 1e-6);
        assertFalse(day.isSent());
        // Still one Statistic: the second session updated the morning's row instead of adding a
        // row.
        assertEquals(1, db.getStatisticList().size());
    }
}
