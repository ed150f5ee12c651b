/*
 * Runs a whole tracking session through the app's screens, under CMSApplication_ and
 * ContentJobTest. From the signed-in MainActivity_, the start session button opens
 * NewTrackingActivity_, whose start button asks for TrackingService_ and then for the sync
 * service. The test builds the tracking service from the intent the activity sent and keeps the
 * sync intent to run the sync later. skiDown feeds locations through AppLauncher.locate and
 * advances the main looper clock, and the activity's text views are read. After the stop, the
 * tracking service is destroyed, the sync runs once, and waitFor holds the test until the badges
 * and the day are stored and sent.
 */
package fr.zenberel.skiplus.modules.tracking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.example.cms.CmsServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService_;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A tracking session from SkiPlus's home: started, the figures live as the GPS gives fixes down
 * from the Cime de Caron, stopped; the day then goes up to the web service's stand-in with the
 * badges it won, and the home screen counts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CMSApplication_.class)
public class TrackingSessionTest extends ContentJobTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        CmsServer.start();
        // Granted before the session starts the tracking service, which asks for location updates.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        CmsServer.stop();
    }

    /** 12 fixes 10 s apart, from the top of the Cime de Caron down 25 m each. */
    private static void skiDown(Context context) {
        for (int i = 0; i < 12; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Each step is 0.0005° of latitude, about 55.6 m; eleven steps give about 611 m, shown
            // as "0.6" km.
            fix.setLatitude(45.315 - i * 0.0005);
            fix.setLongitude(6.605);
            fix.setAltitude(3200 - i * 25);
            // 10 m/s, shown as 36.0 km/h (10 × 3.6).
            fix.setSpeed(10f);
            fix.setAccuracy(5f);
            AppLauncher.locate(context, fix);
            // Advances the looper clock by 10 s, so locations arrive 10 s apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }

    @Test
    public void aSessionShowsItsFiguresThenItsDayIsSentWithTheBadgesItWon() throws Exception {
        MainActivity_ skiPlus = SkiPlusTestData.signedIn();
        skiPlus.findViewById(fr.zenberel.skiplus.modules.activity.R.id.mStartSessionButton).performClick();
        // AppLauncher.start launches the activity that MainActivity_ asked for.
        NewTrackingActivity_ session = (NewTrackingActivity_) AppLauncher.start(shadowOf(skiPlus).getNextStartedActivity());
        session.startButton.performClick();
        // Built from the intent the session sent, since Robolectric only records a service start.
        ServiceController<TrackingService_> tracking = Robolectric.buildService(TrackingService_.class,
                shadowOf(session).getNextStartedService()).create().startCommand(0, 1);
        // The next service start after the tracking service is the sync; its intent is kept for
        // after the stop.
        Intent syncStarted = shadowOf((Application) context).getNextStartedService();
        skiDown(context);

        // drop, top altitude, runs, speed (km/h), distance (km)
        assertEquals("250 3200 1 36.0 0.6", session.deniveleTextView.getText() + " " + session.maxAltitudeTextView.getText() + " "
                + session.nbDownTextView.getText() + " " + session.speedTextView.getText() + " " + session.distanceTextView.getText());

        session.stopButton.performClick();
        // Destroyed after the stop button, so that the session ends before the sync's last pass.
        tracking.destroy();
        // the sync the session started: its last pass as the session stops it
        Robolectric.buildService(TrackingSyncService_.class, syncStarted).create().startCommand(0, 1).destroy();
        TrackingDBHelper db = TrackingDBHelper.getInstance(context);
        // a day's drop of 200 m, and the top of the Cime de Caron
        AppLauncher.waitFor(() -> db.searchBadgeWithId(101).isObtained() && db.searchBadgeWithId(102).isObtained()
                && db.getWaitingBadgeList().isEmpty() && today(db).isSent());
        // The stored drop equals the 250 shown live.
        assertEquals(250, today(db).getDenivele(), 1e-6);
        // 10 + 15 points from badges 101 and 102.
        assertEquals(10 + 15, today(db).getPointsBadges());
    }

    /**
     * Looks up user 7 for today's date; the test expects the signed-in user to have id 7.
     */
    private static Statistic today(TrackingDBHelper db) {
        DateTime now = new DateTime();
        return db.searchStatisticWithIdUserAndDate(7, now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());
    }
}
