package fr.zenberel.skiplus.modules.tracking.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.callback.Callback;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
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
 * The sync down from the SkiPlus web service: resorts, challenges and badges as its JSON gives
 * them, with their links and progress, and the user's ski days merged with the ones kept here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TrackingDBServiceTest {

    private static final String STATIONS = "{\"timestamp\":1000,\"stations\":["
            + "{\"id\":3,\"name\":\"Val Thorens\",\"alt\":2300,\"lat\":45.29,\"lng\":6.58,\"estFictive\":false,\"gestionRFID\":1,"
            + "\"shape\":[{\"lat\":45.25,\"lng\":6.55},{\"lat\":45.25,\"lng\":6.62},{\"lat\":45.32,\"lng\":6.62},{\"lat\":45.32,\"lng\":6.55}]},"
            + "{\"id\":131,\"name\":\"Hors station\",\"estFictive\":true,\"unknown\":1}]}";
    private static final String CHALLENGES = "{\"timestamp\":2000,\"challenges\":["
            + "{\"id\":10,\"name\":\"Les 3 Vallées\",\"root\":true,\"idStation\":3,\"idChallenges\":[11,12]},"
            + "{\"id\":11,\"name\":\"Vitesse\",\"percentage\":50,\"idChallenges\":[],\"giftUrl\":\"http://gift.example/11\"},"
            + "{\"id\":12,\"name\":\"Altitude\",\"idChallenges\":[]}]}";
    private static final String BADGES = "{\"timestamp\":3000,\"badges\":["
            + "{\"id\":100,\"name\":\"50 km/h\",\"desc\":\"Flashé\",\"image\":\"/b/100.png\",\"background\":\"/b/bg.png\","
            + "\"from\":0,\"to\":0,\"criteriaType\":\"spd\",\"criteriaValue\":\"13.9\",\"rfid\":0,\"points\":20,"
            + "\"backgroundColor\":\"#FF0000\",\"backgroundRect\":\"/b/r.png\",\"imageRect\":\"/b/i.png\",\"obtained\":true,"
            + "\"pushGain\":true,\"idStation\":3,\"dateObtained\":1454000000,"
            + "\"challenges\":[{\"idChallenge\":11,\"image\":\"/c/100.png\",\"desc\":\"Vitesse !\",\"background\":\"/c/bg.png\","
            + "\"backgroundColor\":\"#00FF00\",\"backgroundRect\":\"/c/r.png\",\"imageRect\":\"/c/i.png\"}]},"
            + "{\"id\":101,\"name\":\"80 km/h\",\"from\":0,\"to\":0,\"criteriaType\":\"spd\",\"criteriaValue\":\"22.2\",\"rfid\":0,"
            + "\"points\":50,\"obtained\":false,\"dateObtained\":0,\"challenges\":[{\"idChallenge\":11},{\"idChallenge\":12}]},"
            + "{\"id\":102,\"name\":\"Sommet\",\"from\":1450000000,\"to\":1460000000,\"criteriaType\":\"pos\","
            + "\"criteriaValue\":\"45.30 6.60 45.31 6.61\",\"rfid\":0,\"points\":10,\"libelleGain\":\"Un forfait\","
            + "\"obtained\":false,\"dateObtained\":0,\"challenges\":[{\"idChallenge\":12},{\"idChallenge\":99}]}]}";
    private static final String DAYS = "["
            + "{\"day\":1,\"month\":2,\"year\":2016,\"duree\":18000,\"nbLift\":9,\"pointsBadges\":20,\"pointsDenivele\":12,"
            + "\"idStation\":3,\"dist\":15000.5,\"altMax\":3200,\"speedMax\":15.5,\"denivele\":1250,"
            + "\"tracks\":[{\"timestamp\":1454310000},{\"timestamp\":1454320000}]},"
            + "{\"day\":2,\"month\":2,\"year\":2016,\"duree\":3600,\"nbLift\":4,\"pointsBadges\":0,\"pointsDenivele\":6,"
            + "\"idStation\":3,\"dist\":8000,\"altMax\":3000,\"speedMax\":12,\"denivele\":650,"
            + "\"tracks\":[{\"timestamp\":1454400000}]}]";

    private Context context;
    private TrackingDBHelper db;
    private User user;
    private SkiPlusTestData.WebService webService;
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
        db = TrackingDBHelper.getInstance(context);
        user = SkiPlusTestData.signIn(context, 7);
        webService = new SkiPlusTestData.WebService(context);
        webService.answers.put("/stations/0", STATIONS);
        webService.answers.put("/medias/station/0/photos", "[{\"id\":3}]");
        webService.answers.put("/medias/station/0/videos", "[{\"id\":5}]");
        webService.answers.put("/user/7/challenges/station/0/lang/en/timestamp/0", CHALLENGES);
        webService.answers.put("/user/7/badges/station/0/lang/en/timestamp/0", BADGES);
        webService.answers.put("/user/7/stat", DAYS);
    }

    @After
    public void tearDown() {
        webService.close();
    }

    @Test
    public void theSyncStoresResortsChallengesBadgesAndDaysFromTheWebService() throws Exception {
        // the first day is known here already, with one of its two tracks not sent yet
        Statistic known = new Statistic();
        known.setUser(user);
        known.setYear(2016);
        known.setMonth(2);
        known.setDay(1);
        known.setNbDown(11);
        db.getStatisticDao().create(known);
        TrackingFile recorded = new TrackingFile();
        recorded.setDate(1454310000);
        recorded.setStatistic(known);
        db.getTrackingFileDao().create(recorded);

        new TrackingDBService(context).updateDatabase(callback);

        assertEquals(1, done.size());
        Station valThorens = db.getStationWithId(3);
        assertEquals("Val Thorens", valThorens.getName());
        assertEquals(4, valThorens.getShape().size());
        assertEquals(1, valThorens.getPhotoRFID());
        assertEquals(0, valThorens.getVideoRFID());
        assertEquals(1, valThorens.getGestionRFID());
        assertTrue(db.getStationWithId(131).isFictive());
        assertEquals(3, db.searchStationByLocation(45.30, 6.60).getId());

        List<Challenge> roots = db.getRootChallengeList();
        assertEquals(1, roots.size());
        Challenge root = roots.get(0);
        assertEquals(3, root.getStation().getId());
        List<Challenge> children = db.getChildrenChallengeList(10);
        assertEquals("Vitesse", children.get(0).getName());
        assertEquals("Altitude", children.get(1).getName());
        Challenge speed = children.get(0);
        // 1 of its 2 badges won, when half of them win it
        assertEquals(50f, speed.getPercentageToWin(), 0);
        assertEquals(100f, speed.getPercentage(), 1e-3);
        assertEquals(1, speed.getNbBadgeWon());
        assertEquals(2, speed.getNbBadge());
        assertEquals(0f, children.get(1).getPercentage(), 0);
        assertEquals(50f, root.getPercentage(), 1e-3);
        assertEquals(4, root.getNbBadge());
        assertEquals(1, root.getNbBadgeWon());

        Badge won = db.searchBadgeWithId(100);
        assertTrue(won.isObtained());
        assertTrue(won.isSent());
        assertEquals(1454000000L, won.getDateObtained());
        assertEquals("Flashé", won.getDescription());
        assertEquals(3, won.getStation().getId());
        assertEquals(20, won.getPoints());
        BadgeChallenge look = db.searchBadgeChallengeWithIdChallengeAndBadge(11, 100);
        assertEquals("/c/100.png", look.getImage());
        assertEquals("Vitesse !", look.getDescription());
        Badge place = db.searchBadgeWithId(102);
        assertEquals("45.30 6.60 45.31 6.61", place.getCriteriaValue());
        assertEquals("Un forfait", place.getLibelleGain());
        assertEquals(1450000000, place.getFrom());
        assertNull(place.getStation());
        assertEquals(1, db.searchBadgeChallengeWithIdBadge(102).size());
        assertEquals(2, db.getBadgeList().size());

        Statistic first = db.searchStatisticWithIdUserAndDate(7, 1, 2, 2016);
        assertEquals(11, first.getNbDown());
        assertEquals(2, first.getTrackings().size());
        for (TrackingFile track : first.getTrackings()) {
            assertTrue(track.isSent());
            assertTrue(track.isAnalyzed());
        }
        Statistic second = db.searchStatisticWithIdUserAndDate(7, 2, 2, 2016);
        assertEquals(4, second.getNbDown());
        assertEquals(8000f, second.getDistance(), 0);
        assertEquals(650, second.getDenivele(), 0);
        assertEquals(12f, second.getMaxSpeed(), 0);
        assertEquals(6, second.getPointsDenivele());
        assertEquals(3, second.getStation().getId());
        assertTrue(second.isSent());
        assertEquals(1, second.getTrackings().size());

        assertEquals(1000, StationHelper.getTimestamp(context));
        assertEquals(2000, ChallengeHelper.getTimestamp(context));
        assertEquals(3000, BadgeHelper.getTimestamp(context));
    }

    @Test
    public void nothingNewKeepsWhatIsStoredAndTheCatalogueIsReadFromItsCache() throws Exception {
        new TrackingDBService(context).updateDatabase(callback);
        int requests = webService.requests.size();

        // the same catalogue again: from the cache, not the web service
        TrackingRestService restService = new TrackingRestService(context);
        assertEquals(3, restService.getAllBadges(7, 0, "en", 0).getBadges().size());
        assertEquals(3, restService.getAllChallenges(7, 0, "en", 0).getChallenges().size());
        assertEquals(requests, webService.requests.size());

        // nothing changed since the last sync
        webService.answers.put("/stations/1000", "{\"timestamp\":1001,\"stations\":[]}");
        webService.answers.put("/user/7/challenges/station/0/lang/en/timestamp/2000", "{\"timestamp\":2001,\"challenges\":[]}");
        webService.answers.put("/user/7/badges/station/0/lang/en/timestamp/3000", "{\"timestamp\":3001,\"badges\":[]}");
        webService.answers.put("/user/7/stat", "[]");
        new TrackingDBService(context).updateDatabase(callback);
        assertEquals(2, db.getStationDao().countOf());
        assertEquals(3, db.getChallengeDao().countOf());
        assertEquals(3, db.getBadgeDao().countOf());
        assertEquals(1001, StationHelper.getTimestamp(context));

        // no network: nothing is asked, the caller is still told
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        requests = webService.requests.size();
        new TrackingDBService(context).updateDatabase(callback);
        assertEquals(requests, webService.requests.size());
        assertEquals(3, done.size());
        assertFalse(db.searchBadgeWithId(101).isObtained());
    }
}
