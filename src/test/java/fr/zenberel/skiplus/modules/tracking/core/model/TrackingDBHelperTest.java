/*
 * Checks TrackingDBHelper's totals over Statistic rows and its onUpgrade path. setUp resets the
 * singletons and signs in user 7, and day stores one statistic for that user through the DAO. The
 * first test compares the totals with sums worked out by hand. The second seeds badges,
 * challenges, a link between them and the three sync timestamps, then calls onUpgrade directly
 * from old versions 2 and 1.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tracking database's totals over the ski days, and its upgrades from older versions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TrackingDBHelperTest {

    private Context context;
    private TrackingDBHelper db;
    /**
     * Current user 7, who owns every day that day stores.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        db = TrackingDBHelper.getInstance(context);
        user = SkiPlusTestData.signIn(context, 7);
    }

    /**
     * Month and year are fixed, so only the day number differs between rows.
     */
    private Statistic day(int day, Station station, double denivele, float distance, float maxSpeed, double maxAltitude,
                          int nbDown, int pointsBadges, int pointsDenivele) throws Exception {
        Statistic statistic = new Statistic();
        statistic.setUser(user);
        statistic.setStation(station);
        statistic.setYear(2016);
        statistic.setMonth(2);
        statistic.setDay(day);
        statistic.setDenivele(denivele);
        statistic.setDistance(distance);
        statistic.setMaxSpeed(maxSpeed);
        statistic.setMaxAltitude(maxAltitude);
        statistic.setNbDown(nbDown);
        statistic.setPointsBadges(pointsBadges);
        statistic.setPointsDenivele(pointsDenivele);
        db.getStatisticDao().create(statistic);
        return statistic;
    }

    @Test
    public void totalsAndBestDayOverTheSkiDays() throws Exception {
        Station valThorens = SkiPlusTestData.station(context, 3);
        Station other = SkiPlusTestData.station(context, 131);

        // With no rows, every total is zero and none of the queries fails.
        TrackingDBHelper.AccruedStatistic none = db.getAccruedStatistic();
        assertEquals(0, none.getNbDays());
        assertEquals(0, none.getTotalDistance(), 0);
        assertEquals(0, none.getMaxSpeed(), 0);
        assertEquals(0, db.getBestScoreSkiDay());
        assertEquals(0, db.getNbSkiDaysInStation(valThorens));

        day(1, valThorens, 1200.5, 15000f, 20.5f, 3200, 8, 30, 12);
        day(2, other, 800, 9000f, 25f, 2900, 5, 50, 8);
        day(3, valThorens, 100, 2000f, 10f, 2500, 1, 0, 1);

        // Expected totals from the three days: elevation 1200.5+800+100 = 2100.5, distance
        // 15000+9000+2000 = 26000, descents 8+5+1 = 14. Speed 25 and altitude 3200 are the highest
        // values across the days.
        TrackingDBHelper.AccruedStatistic season = db.getAccruedStatistic();
        assertEquals(2100.5, season.getTotalDenivele(), 1e-6);
        assertEquals(26000, season.getTotalDistance(), 1e-3);
        assertEquals(25f, season.getMaxSpeed(), 0);
        assertEquals(3200, season.getMaxAltitude(), 0);
        assertEquals(14, season.getNbDown());
        assertEquals(3, season.getNbDays());
        // Two of the three days were at resort 3.
        assertEquals(2, db.getNbSkiDaysInStation(valThorens));
        // A day's score is its badge points plus its elevation points: 30+12 = 42, 50+8 = 58 and
        // 0+1 = 1, so the best is 58.
        assertEquals(58, db.getBestScoreSkiDay());

        // The day-2 row has 5 descents; with 4 in place of the first 2, no stored row matches and
        // the result is null.
        assertEquals(5, db.searchStatisticWithIdUserAndDate(7, 2, 2, 2016).getNbDown());
        assertNull(db.searchStatisticWithIdUserAndDate(7, 4, 2, 2016));
        assertEquals(2, db.getStatisticListForIdStation(3).size());
        // Rows come back with day 1 before day 3, so the second row is day 3.
        assertEquals(3, db.getStatisticListForIdStation(3).get(1).getDay());
    }

    @Test
    public void upgradeRebuildsTheTablesOfEachLaterVersionAndAsksForTheirDataAgain() throws Exception {
        Station valThorens = SkiPlusTestData.station(context, 3);
        day(1, valThorens, 100, 1000f, 10f, 2000, 1, 0, 1);
        Badge badge = new Badge();
        badge.setId(100);
        db.addBadge(badge);
        Challenge challenge = new Challenge();
        challenge.setId(10);
        db.addChallenge(challenge);
        BadgeChallenge link = new BadgeChallenge();
        link.setBadge(badge);
        link.setChallenge(challenge);
        db.addBadgeChallenge(link);
        // Each timestamp differs, which shows exactly which ones an upgrade clears.
        StationHelper.setTimestamp(1000L, context);
        ChallengeHelper.setTimestamp(2000L, context);
        BadgeHelper.setTimestamp(3000L, context);

        // from version 2: badges, challenges and their links
        db.onUpgrade(db.getWritableDatabase(), db.getConnectionSource(), 2, 3);
        // Zeroing a timestamp is how that data is asked for again. The resort and its timestamp of
        // 1000 are left alone by an upgrade from version 2.
        assertEquals(0, db.getBadgeDao().countOf());
        assertEquals(0, db.getChallengeDao().countOf());
        assertEquals(0, db.getBadgeChallengeDao().countOf());
        assertEquals(0, BadgeHelper.getTimestamp(context));
        assertEquals(0, ChallengeHelper.getTimestamp(context));
        assertEquals(1, db.getStationDao().countOf());
        assertEquals(1000, StationHelper.getTimestamp(context));

        // from version 1: the stations too; the user's days stay
        db.addBadge(badge);
        // One badge was added back first, so this upgrade is seen dropping badges again; from
        // version 1 the resort table and its timestamp are cleared too.
        db.onUpgrade(db.getWritableDatabase(), db.getConnectionSource(), 1, 3);
        assertEquals(0, db.getStationDao().countOf());
        assertEquals(0, StationHelper.getTimestamp(context));
        assertEquals(0, db.getBadgeDao().countOf());
        // The statistic and the current user survive both upgrades; only the badges, challenges,
        // their links and the resorts are dropped.
        assertEquals(1, db.getStatisticDao().countOf());
        assertEquals(7, UserHelper.getCurrentUser(context).getId());
    }
}
