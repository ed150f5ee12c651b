/*
 * Checks that TrackingDBService.updateDatabase brings the server's catalogue and the user's days
 * into the local database, reading the results back through TrackingDBHelper queries. setUp builds
 * each test's context with SkiPlusTestData.reset(), signs in user 7 and starts CmsServer, so every
 * updateDatabase call reaches that server until tearDown stops it. The shared callback adds one
 * entry to done per done() call, so the size of done counts finished updateDatabase calls,
 * including one that asks the server nothing. The first test seeds a local day before the sync to
 * check the merge. The second test syncs twice, then reads the catalogue with the server stopped,
 * then syncs with no network.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.example.cms.CmsServer;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.callback.Callback;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ChallengeHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sync down from the SkiPlus web service's stand-in: resorts, challenges and badges as it
 * serves them, with their links and progress, and the user's ski days merged with the ones kept here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TrackingDBServiceTest {

    private Context context;
    private TrackingDBHelper db;
    private User user;
    /**
     * One entry per done() call; the assertions compare its size with the number of updateDatabase
     * calls made so far.
     */
    private final List<String> done = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void done() {
            done.add("done");
        }
    };

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        // Taken from the context that reset() returns, so the queries below read the same database
        // that the service writes.
        db = TrackingDBHelper.getInstance(context);
        user = SkiPlusTestData.signIn(context, 7);
        // Started after sign-in and stopped in tearDown; a test that stops it itself leaves a
        // second stop to tearDown.
        CmsServer.start();
    }

    @After
    public void tearDown() {
        CmsServer.stop();
    }

    @Test
    public void theSyncStoresResortsChallengesBadgesAndDaysFromTheWebService() throws Exception {
        // the first day is known here already, with a track the web service has not
        Statistic known = new Statistic();
        known.setUser(user);
        known.setYear(2016);
        known.setMonth(2);
        known.setDay(1);
        known.setNbDown(11);
        // Stored before the sync with nbDown 11, so the checks at the end can tell whether the
        // server's copy of this day replaced it or was merged into it.
        db.getStatisticDao().create(known);
        TrackingFile recorded = new TrackingFile();
        // A date in seconds, like the server's dates checked below as longs; it links this file to
        // the day through setStatistic.
        recorded.setDate(1454310000);
        recorded.setStatistic(known);
        db.getTrackingFileDao().create(recorded);

        new TrackingDBService(context).updateDatabase(callback);

        // Exactly one entry: the callback is called once per updateDatabase, not once per
        // catalogue.
        assertEquals(1, done.size());
        Station valThorens = db.getStationWithId(3);
        assertEquals("Val Thorens", valThorens.getName());
        assertEquals(4, valThorens.getShape().size());
        // The three flags are joined into one string so that one assertion covers all of them;
        // station 5 expects 0 where station 3 has 1.
        assertEquals("1 1 1", valThorens.getPhotoRFID() + " " + valThorens.getVideoRFID() + " " + valThorens.getGestionRFID());
        assertEquals(0, db.getStationWithId(5).getPhotoRFID());
        assertTrue(db.getStationWithId(131).isFictive());
        // The test expects the point 45.30, 6.60 to resolve to station 3, whose shape has the 4
        // points checked above.
        assertEquals(3, db.searchStationByLocation(45.30, 6.60).getId());

        List<Challenge> roots = db.getRootChallengeList();
        assertEquals(1, roots.size());
        Challenge root = roots.get(0);
        assertEquals(3, root.getStation().getId());
        // Children of challenge 10, expected in the order Speed, then Discovery.
        List<Challenge> children = db.getChildrenChallengeList(10);
        assertEquals("Speed", children.get(0).getName());
        assertEquals("Discovery", children.get(1).getName());
        // its one badge won
        assertEquals(100f, children.get(0).getPercentage(), 1e-3);
        // Exactly 0, with no tolerance: no badge of Discovery is won yet.
        assertEquals(0f, children.get(1).getPercentage(), 0);
        // Root totals: 4 badges across its children, 1 won (badge 100, under Speed).
        assertEquals(4, root.getNbBadge());
        assertEquals(1, root.getNbBadgeWon());

        Badge won = db.searchBadgeWithId(100);
        // Won on the server, so it comes back both obtained and sent, and it is not queued to be
        // sent again.
        assertTrue(won.isObtained());
        assertTrue(won.isSent());
        assertEquals(1454318000L, won.getDateObtained());
        assertEquals("Caught at 50 km/h", won.getDescription());
        assertEquals(3, won.getStation().getId());
        // The image belongs to the link between challenge 11 and badge 100, not to the badge row.
        assertEquals("/images/badge-100.png", db.searchBadgeChallengeWithIdChallengeAndBadge(11, 100).getImage());
        assertEquals("Un chocolat chaud", db.searchBadgeWithId(102).getLibelleGain());
        // A badge with no station keeps a null station rather than a default one.
        assertNull(db.searchBadgeWithId(103).getStation());

        // Arguments are user, day, month, year: (7, 1, 2, 2016) is the day seeded above with
        // setDay(1) and setMonth(2).
        Statistic first = db.searchStatisticWithIdUserAndDate(7, 1, 2, 2016);
        // The local nbDown of 11 survives the merge, and the day ends with 2 trackings: the local
        // file plus the server's file.
        assertEquals(11, first.getNbDown());
        assertEquals(2, first.getTrackings().size());
        Statistic second = db.searchStatisticWithIdUserAndDate(7, 2, 2, 2016);
        // This day exists only on the server; all six fields are joined into one string and
        // compared in a single assertion.
        assertEquals("2 3100.0 410.0 11.0 4 3", second.getNbDown() + " " + second.getDistance() + " " + second.getDenivele() + " "
                + second.getMaxSpeed() + " " + second.getPointsDenivele() + " " + second.getStation().getId());
        // Days and tracks that came from the server are marked sent (and the track analyzed), so
        // the sync up leaves them alone.
        assertTrue(second.isSent());
        TrackingFile track = second.getTrackings().iterator().next();
        assertTrue(track.isSent() && track.isAnalyzed());
        assertEquals(1454400000L, track.getDate());

        // After the sync, each helper holds the timestamp 1450000000; the second test checks that
        // it stays unchanged.
        assertEquals(1450000000, StationHelper.getTimestamp(context));
        assertEquals(1450000000, ChallengeHelper.getTimestamp(context));
        assertEquals(1450000000, BadgeHelper.getTimestamp(context));
    }

    @Test
    public void nothingNewKeepsWhatIsStoredAndTheCatalogueIsReadFromItsCache() throws Exception {
        new TrackingDBService(context).updateDatabase(callback);

        // nothing changed since the last sync
        new TrackingDBService(context).updateDatabase(callback);
        // Still 3 stations, 3 challenges (the root and its 2 children) and 4 badges: a sync with
        // nothing new neither duplicates rows nor deletes them.
        assertEquals(3, db.getStationDao().countOf());
        assertEquals(3, db.getChallengeDao().countOf());
        assertEquals(4, db.getBadgeDao().countOf());
        assertEquals(1450000000, StationHelper.getTimestamp(context));

        // the same catalogue again: from the cache, with no web service
        CmsServer.stop();
        // With the server stopped, the same calls with the same arguments as the sync are expected
        // to be answered from the cache.
        TrackingRestService restService = new TrackingRestService(context);
        assertEquals(4, restService.getAllBadges(7, 0, "en", 0).getBadges().size());
        assertEquals(3, restService.getAllChallenges(7, 0, "en", 0).getChallenges().size());

        // no network: nothing is asked, the caller is still told
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new TrackingDBService(context).updateDatabase(callback);
        // Three calls made, three entries: the callback also runs for the offline call.
        assertEquals(3, done.size());
        // The 2 days from the server, not duplicated by the repeated syncs.
        assertEquals(2, db.getStatisticDao().countOf());
    }
}
