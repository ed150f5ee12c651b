package fr.zenberel.skiplus.modules.tracking.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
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
 * the day and the badges sent to the SkiPlus web service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TrackingSyncServiceTest {

    private static final long TRACK_START = 1454310000L;

    private Context context;
    private TrackingDBHelper db;
    private SkiPlusTestData.WebService webService;
    private Statistic today;
    private Challenge challenge;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        db = TrackingDBHelper.getInstance(context);
        User user = SkiPlusTestData.signIn(context, 7);
        Station valThorens = SkiPlusTestData.station(context, 3);
        webService = new SkiPlusTestData.WebService(context);

        DateTime now = new DateTime();
        today = new Statistic();
        today.setUser(user);
        today.setStation(valThorens);
        today.setYear(now.getYear());
        today.setMonth(now.getMonthOfYear());
        today.setDay(now.getDayOfMonth());
        today.setDistance(12000f);
        today.setDenivele(900);
        today.setSent(true);
        db.getStatisticDao().create(today);
        TrackingFile file = new TrackingFile();
        file.setDate(TRACK_START);
        file.setStatistic(today);
        db.getTrackingFileDao().create(file);
        Tracking tracking = new Tracking();
        tracking.setTimestamp(TRACK_START);
        tracking.setIdStation(3);
        tracking.getTrack().add(new TrackingPosition(45.290, 6.590, 2100, 3f, TRACK_START));
        tracking.getTrack().add(new TrackingPosition(45.305, 6.605, 2300, 8f, TRACK_START + 60));
        TrackingFileHelper.writeTrackingFile(context, tracking);

        challenge = new Challenge();
        challenge.setId(20);
        challenge.setName("Kilomètres");
        db.addChallenge(challenge);
        long now_s = System.currentTimeMillis() / 1000;
        badge(200, "dist_j", "10000", 10, null, 0, 0, false);
        badge(201, "dist_j", "20000", 50, null, 0, 0, false);
        badge(202, "deniv_t", "800", 5, null, 0, 0, false);
        badge(203, "pos", "45.30 6.60 45.31 6.61", 7, valThorens, 0, 0, false);
        badge(204, "pos", "46.0 7.0 46.1 7.1", 7, valThorens, 0, 0, false);
        badge(205, "dist_j", "1", 100, null, (int) now_s - 7200, (int) now_s - 3600, false);
        badge(206, "dist_j", "1", 100, null, 0, 0, true);
        badge(207, "days", "1", 3, valThorens, 0, 0, false);
        link(200);
        link(201);
    }

    @After
    public void tearDown() {
        webService.close();
    }

    private void badge(int id, String type, String value, int points, Station station, int from, int to, boolean obtained) {
        Badge badge = new Badge();
        badge.setId(id);
        badge.setName("Badge " + id);
        badge.setCriteriaType(type);
        badge.setCriteriaValue(value);
        badge.setPoints(points);
        badge.setStation(station);
        badge.setFrom(from);
        badge.setTo(to);
        badge.setObtained(obtained);
        db.addBadge(badge);
    }

    private void link(int badgeId) {
        BadgeChallenge link = new BadgeChallenge();
        link.setBadge(db.searchBadgeWithId(badgeId));
        link.setChallenge(challenge);
        db.addBadgeChallenge(link);
    }

    @Test
    public void aTrackWinsTheBadgesWhoseRulesItMeetsAndTheirPointsGoToItsDay() throws Exception {
        TrackingSyncService service = Robolectric.buildService(TrackingSyncService_.class).create().startCommand(0, 1).get();

        service.updateBadgesAndChallenges();

        // a day's distance, the season's drop, a place on the track, days in the resort
        for (int won : new int[]{200, 202, 203, 207}) {
            Badge badge = db.searchBadgeWithId(won);
            assertTrue("badge " + won, badge.isObtained());
            assertFalse(badge.isSent());
            assertTrue(badge.getDateObtained() > 0);
        }
        // too far, not the place, out of its dates
        for (int notWon : new int[]{201, 204, 205}) {
            assertFalse("badge " + notWon, db.searchBadgeWithId(notWon).isObtained());
        }
        Statistic day = db.searchStatisticWithIdUserAndDate(7, today.getDay(), today.getMonth(), today.getYear());
        assertEquals(10 + 5 + 7 + 3, day.getPointsBadges());
        assertFalse(day.isSent());
        assertTrue(db.getWaitingTrackingFile().isEmpty());
        assertEquals(50f, db.searchChallengeWithId(20).getPercentage(), 1e-3);

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(200);
        assertEquals("Kilomètres : nouveau badge !", shadowOf(notification).getContentTitle());
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(202));
        boolean unlocked = false;
        for (Intent broadcast : shadowOf((Application) context).getBroadcastIntents()) {
            unlocked |= broadcast.getAction().equals(context.getPackageName() + "BADGE_UNLOCKED_INTENT");
        }
        assertTrue(unlocked);
    }

    @Test
    public void theTrackTheDayAndTheBadgesAreSentAndMarkedSentOnceTheWebServiceAnswered() throws Exception {
        webService.answers.put("/user/7/track", "");
        webService.answers.put("/user/7/stat/*", "");
        // the web service can't be reached for badge 202
        for (int badge : new int[]{200, 203, 207}) {
            webService.answers.put("/user/7/badge/" + badge + "/*", "{\"statut\":0}");
        }
        TrackingSyncService service = Robolectric.buildService(TrackingSyncService_.class).create().startCommand(0, 1).get();
        service.updateBadgesAndChallenges();

        service.sendStatistics();
        service.sendBadges();

        Statistic day = db.searchStatisticWithIdUserAndDate(7, today.getDay(), today.getMonth(), today.getYear());
        assertTrue(day.isSent());
        assertTrue(day.getTrackings().iterator().next().isSent());
        assertEquals("POST /user/7/track", webService.requests.get(0));
        assertTrue(webService.requests.get(1).contains("\"lat\":45.305"));
        assertEquals("POST /user/7/stat/year/" + today.getYear() + "/month/" + today.getMonth() + "/day/" + today.getDay(),
                webService.requests.get(2));
        assertTrue(webService.requests.get(3).contains("\"pointsBadges\":25"));
        assertTrue(db.searchBadgeWithId(200).isSent());
        assertTrue(db.searchBadgeWithId(203).isSent());
        assertFalse(db.searchBadgeWithId(202).isSent());
        assertEquals(1, db.getWaitingBadgeList().size());
    }
}
