/*
 * Checks the sync up in TrackingSyncService: which badges a new track wins on the device, and how
 * the track, the day and the badges are then sent. setUp first runs a sync down from CmsServer, so
 * that badges 101 to 103 and challenge 12 exist locally. It then stores today's day at station 3
 * with 12000 m and a 900 m drop, marked sent, plus a tracking file dated TRACK_START and a
 * two-position track written under that date. The tests call updateBadgesAndChallenges,
 * sendStatistics and sendBadges directly on the started service, in that order. The second test
 * then rebuilds an empty context and checks that a fresh sync down returns what was sent.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.cms.CmsServer;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.Tracking;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.tracking.core.model.User;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sync up: the badges a new track wins, by their rules, here on the device, then the track,
 * the day and the badges sent to the SkiPlus web service's stand-in, which gives them back at the
 * next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TrackingSyncServiceTest {

    /** Today, 10:00. */
    private static final long TRACK_START = new DateTime().withTimeAtStartOfDay().plusHours(10).getMillis() / 1000;

    private Context context;
    private TrackingDBHelper db;
    private Statistic today;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        db = TrackingDBHelper.getInstance(context);
        User user = SkiPlusTestData.signIn(context, 7);
        CmsServer.start();
        // A null callback: nothing waits on this sync, and only its stored catalogue is needed.
        new TrackingDBService(context).updateDatabase(null);

        DateTime now = new DateTime();
        today = new Statistic();
        today.setUser(user);
        today.setStation(db.getStationWithId(3));
        today.setYear(now.getYear());
        today.setMonth(now.getMonthOfYear());
        today.setDay(now.getDayOfMonth());
        today.setDistance(12000f);
        today.setDenivele(900);
        // Marked sent so that the test can see winning badges clear the flag again.
        today.setSent(true);
        db.getStatisticDao().create(today);
        TrackingFile file = new TrackingFile();
        // The same value as the track's timestamp below: tracking files are looked up by their
        // date.
        file.setDate(TRACK_START);
        file.setStatistic(today);
        db.getTrackingFileDao().create(file);
        Tracking tracking = new Tracking();
        tracking.setTimestamp(TRACK_START);
        tracking.setIdStation(3);
        tracking.getTrack().add(new TrackingPosition(45.290, 6.590, 2100, 3f, TRACK_START));
        // by the top of the Cime de Caron
        tracking.getTrack().add(new TrackingPosition(45.315, 6.605, 3200, 8f, TRACK_START + 60));
        TrackingFileHelper.writeTrackingFile(context, tracking);
    }

    @After
    public void tearDown() {
        CmsServer.stop();
    }

    @Test
    public void aTrackWinsTheBadgesWhoseRulesItMeetsAndTheirPointsGoToItsDay() throws Exception {
        // Built and started by hand, because Robolectric does not run services on its own.
        TrackingSyncService service = Robolectric.buildService(TrackingSyncService_.class).create().startCommand(0, 1).get();

        service.updateBadgesAndChallenges();

        // a day's drop, a place on the track; not 10 days yet
        for (int won : new int[]{101, 102}) {
            Badge badge = db.searchBadgeWithId(won);
            assertTrue("badge " + won, badge.isObtained());
            // Won here but not yet sent; sendBadges is what sends them.
            assertFalse(badge.isSent());
            assertTrue(badge.getDateObtained() > 0);
        }
        assertFalse(db.searchBadgeWithId(103).isObtained());
        Statistic day = db.searchStatisticWithIdUserAndDate(7, today.getDay(), today.getMonth(), today.getYear());
        // The points of badges 101 and 102 (10 + 15 = 25) are added to the day's pointsBadges.
        assertEquals(10 + 15, day.getPointsBadges());
        // The day is sent again because its points changed.
        assertFalse(day.isSent());
        // The track is no longer waiting once it has been checked for badges.
        assertTrue(db.getWaitingTrackingFile().isEmpty());
        // 2 of its 3 badges, where half of them win it
        assertEquals(400 / 3f, db.searchChallengeWithId(12).getPercentage(), 1e-3);

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        assertEquals("Discovery : nouveau badge !", shadowOf(notification).getContentTitle());
        boolean unlocked = false;
        for (Intent broadcast : shadowOf((Application) context).getBroadcastIntents()) {
            // |= keeps the flag true once any broadcast matches.
            unlocked |= broadcast.getAction().equals(context.getPackageName() + "BADGE_UNLOCKED_INTENT");
        }
        assertTrue(unlocked);
    }

    @Test
    public void theTrackTheDayAndTheBadgesSentComeBackAtTheNextSync() throws Exception {
        TrackingSyncService service = Robolectric.buildService(TrackingSyncService_.class).create().startCommand(0, 1).get();
        service.updateBadgesAndChallenges();
        // the web service can't be reached: nothing is marked sent
        CmsServer.stop();
        service.sendStatistics();
        service.sendBadges();
        // Both won badges stay waiting while the server is down.
        assertEquals(2, db.getWaitingBadgeList().size());
        assertFalse(db.searchStatisticWithIdUserAndDate(7, today.getDay(), today.getMonth(), today.getYear()).isSent());

        CmsServer.start();
        service.sendStatistics();
        service.sendBadges();
        Statistic day = db.searchStatisticWithIdUserAndDate(7, today.getDay(), today.getMonth(), today.getYear());
        assertTrue(day.isSent());
        // Sending the day also marks its tracking file sent.
        assertTrue(day.getTrackings().iterator().next().isSent());
        assertTrue(db.getWaitingBadgeList().isEmpty());

        // on another phone, the same account
        context = SkiPlusTestData.reset();
        // The helper is fetched again for the new context, so the checks read only what the sync
        // down brings.
        db = TrackingDBHelper.getInstance(context);
        SkiPlusTestData.signIn(context, 7);
        new TrackingDBService(context).updateDatabase(null);
        Statistic synced = db.searchStatisticWithIdUserAndDate(7, today.getDay(), today.getMonth(), today.getYear());
        // The points, the distance, the track date and badge 102 come back from the server as they
        // were sent.
        assertEquals(25, synced.getPointsBadges());
        assertEquals(12000f, synced.getDistance(), 0);
        assertEquals(TRACK_START, synced.getTrackings().iterator().next().getDate());
        assertTrue(db.searchBadgeWithId(102).isObtained());
    }
}
