/*
 * Walks SkiPlus's screens end to end in Robolectric. setUp resets the test data, starts CmsServer
 * and only then signs in, giving the MainActivity_ that every test drives; tearDown stops the
 * server. Most steps go through tap, which taps a visible text and polls SkiPlusTestData.shown
 * until every expected text is on screen, so a test reads as a series of taps and what each must
 * bring up. friends and map are shared steps. friends passes the Facebook sign-in. map waits for a
 * MapFragment and reads its camera through reflection.
 */
package fr.zenberel.skiplus.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.example.cms.CmsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ForfaitFragment;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.core.ui.activity.AuthenticationActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MapFragment;
import fr.zenberel.skiplus.modules.stations.ui.fragment.StationsListTabFragment_;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * SkiPlus's screens once signed in from the content app's start, with the data the web service's
 * stand-in serves: the ski days and a day's detail, challenges and badges, the ski pass and its
 * media, the resorts (which SkiPlus lists on its main screen), friends (past the Facebook sign-in
 * of the device's account, stubs/facebook.json), the settings and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CMSApplication_.class, qualifiers = "w400dp-h2000dp")
public class SkiPlusScreensTest extends ContentJobTest {

    /**
     * The context returned by SkiPlusTestData.reset, used for permissions, location and the
     * current user's store.
     */
    private Context context;
    /**
     * The signed-in main screen that every tap and lookup goes through.
     */
    private MainActivity_ skiPlus;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        // Kept between reset and signedIn so that the sign-in happens with the server already
        // running.
        CmsServer.start();
        skiPlus = SkiPlusTestData.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        CmsServer.stop();
    }

    /** Taps the text, then waits until the screen shows the texts (its data comes in the background). */
    private void tap(String text, String... shown) throws Exception {
        SkiPlusTestData.tap(skiPlus, text);
        // With no expected texts, List.of gives an empty list and containsAll of an empty list is
        // true, so such a tap returns without waiting for anything.
        AppLauncher.waitFor(() -> SkiPlusTestData.shown(skiPlus).containsAll(List.of(shown)));
    }

    @Test
    public void theSkiDaysThenADayWithItsFiguresTrackAndBadges() throws Exception {
        // Each day row must show its day number and its line of drop, distance and points.
        tap("Journées de ski", "02", "410 m - 3 Km - 4 pts", "01", "620 m - 4 Km - 26 pts");

        // the time from the first to the last fix of the track, which the web service keeps
        tap("01", "Journée du 01/02/2016", "01:06:40", "4,2", "620", "2650", "3", "50 km/h", "Speed");
    }

    @Test
    public void theChallengesThenABadgeToWin() throws Exception {
        // the resort's challenge, then its own
        tap("Challenges", "1/4");
        tap("1/4", "Speed", "1/1", "Discovery", "0/3");
        tap("Discovery", "Ski the whole area", "200 m drop", "Cime de Caron", "10 days");
        // a finger's tap on the badge's cell, which hands it to the cell's listener
        AppLauncher.tap(SkiPlusTestData.find(skiPlus.getWindow().getDecorView(), "Cime de Caron"));
        // The badge's detail comes up after the tap, so its text is polled for.
        AppLauncher.waitFor(() -> SkiPlusTestData.shown(skiPlus).contains("Go by the top"));
    }

    @Test
    public void theSkiPassNumberThenItsPhotosAndVideos() throws Exception {
        tap("Photos");
        tap("Mon forfait");
        // The pass screen is read from the container to reach its input field directly.
        ForfaitFragment forfait = (ForfaitFragment) skiPlus.getSupportFragmentManager().findFragmentById(R.id.container);
        ((TextView) forfait.getView().findViewById(fr.zenberel.skiplus.modules.activity.R.id.numberEditText)).setText("12345678901234567890123");
        // Saving goes through the menu item, as a user would, rather than by calling the
        // fragment's handler.
        shadowOf(skiPlus).clickMenuItem(R.id.saveMenuItem);
        // back on the photos, which the pass's day has at the resort
        AppLauncher.waitFor(() -> SkiPlusTestData.shown(skiPlus).containsAll(
                List.of("12 3456 7890 1234 5678 9012 3", "Monday, February 1, 2016", "Cime de Caron", "Piste de la Moutière")));
    }

    @Test
    public void theResortsNearestFirstThenOnesSnowAndLifts() throws Exception {
        // Both location permissions are granted before the fix is set and the resorts screen
        // opens.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location lesMenuires = new Location(LocationManager.GPS_PROVIDER);
        lesMenuires.setLatitude(45.324);
        lesMenuires.setLongitude(6.538);
        // AppLauncher.locate gives the context this fix before the resorts screen is started.
        AppLauncher.locate(context, lesMenuires);
        // Started directly on the main activity rather than through a tap.
        skiPlus.startFragment(StationsListTabFragment_.builder(), true, false);
        AppLauncher.waitFor(() -> SkiPlusTestData.shown(skiPlus).containsAll(List.of("Les Menuires", "Val Thorens")));
        List<String> resorts = SkiPlusTestData.shown(skiPlus);
        // Both names were required by the wait above, so neither indexOf is -1 and the comparison
        // is of their positions on screen.
        assertTrue(resorts.indexOf("Les Menuires") < resorts.indexOf("Val Thorens"));

        // its weather and snow, lifts and runs open, and challenges
        tap("Val Thorens", "-9°", "210 cm", "-4°", "120 cm", "15 cm", "27/29", "71/78", "1/4 badges");
    }

    /** The friends screen past its Facebook sign-in (the device's account): friends who have an account. */
    private void friends() throws Exception {
        // The friends tab first shows only the sign-in button.
        tap("Mes amis", "Se connecter avec Facebook");
        // Past the sign-in, a friend who has an account is listed.
        tap("Se connecter avec Facebook", "Marie Martin");
    }

    /** Where the friends map shown, titled so, has its camera. */
    private CameraPosition map(String title) throws Exception {
        // Both the title text and a MapFragment in the container are required before the map is
        // read.
        AppLauncher.waitFor(() -> SkiPlusTestData.shown(skiPlus).contains(title)
                && skiPlus.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapFragment);
        // The map is read from the fragment's private field named map, so renaming that field
        // breaks this lookup.
        GoogleMap map = ReflectionHelpers.getField(skiPlus.getSupportFragmentManager().findFragmentById(R.id.container), "map");
        return map.getCameraPosition();
    }

    @Test
    public void friendsAfterTheFacebookSignInThenOnesLastPosition() throws Exception {
        friends();
        List<String> shown = SkiPlusTestData.shown(skiPlus);
        assertTrue(shown.toString(), shown.contains("French (France)"));
        // Tom Smith has an account but is no friend yet; Claire Petit has none
        assertFalse(shown.toString(), shown.contains("Tom Smith") || shown.contains("Claire Petit"));
        // The device account's Facebook id is stored on the current user by the sign-in.
        assertEquals("1007", UserHelper.getCurrentUser(context).getFacebookId());

        // The location icon opens the map on that friend, whose camera must sit on the friend's
        // last position.
        skiPlus.findViewById(fr.zenberel.skiplus.modules.myfriends.R.id.location_icon).performClick();
        assertEquals(new LatLng(45.3010, 6.5900), map("Marie Martin").target);
    }

    @Test
    public void allFriendsThenTheInviteOfOneNotYetAFriendThenAllOnTheMap() throws Exception {
        friends();
        // All friends includes a person not yet a friend, listed with an invite-all action.
        tap("Tous mes amis", "Marie Martin", "Pas sur les pistes", "Inviter tous", "Tom Smith");
        // Tapping that person sends the invite; with no one left to invite, the invite-all action
        // is polled until it disappears.
        tap("Tom Smith");
        AppLauncher.waitFor(() -> !SkiPlusTestData.shown(skiPlus).contains("Inviter tous"));

        // Back returns to the friends screen, which now lists the invited person as well.
        skiPlus.onBackPressed();
        tap("Mes amis", "Marie Martin", "Tom Smith", "English (United Kingdom)");
        // The map menu item shows all the friends at once.
        shadowOf(skiPlus).clickMenuItem(fr.zenberel.skiplus.modules.myfriends.R.id.friends_map);
        // between Marie's position and Tom's
        LatLng target = map("Carte").target;
        // The bounds are strict on both axes between the two friends' positions, so a camera
        // centred on either friend alone fails.
        assertTrue(target.toString(), target.latitude > 45.2950 && target.latitude < 45.3010 && target.longitude > 6.5780 && target.longitude < 6.5900);
    }

    @Test
    public void theMessagesThenAConversationWithAMessageSent() throws Exception {
        friends();
        // The messages list shows the conversation's last message under its sender.
        tap("Messages", "Marie Martin", "Je t'attends au télésiège");
        tap("Marie Martin", "On se retrouve au sommet ?", "Oui, dans 10 minutes", "Je t'attends au télésiège");
        ((TextView) skiPlus.findViewById(fr.zenberel.skiplus.modules.myfriends.R.id.message_input)).setText("J'arrive");
        // The sent message appears under the sender label Moi.
        tap("Envoyer", "Moi", "J'arrive");
    }

    @Test
    public void friendsWhenTheirServiceDoesNotAnswer() throws Exception {
        tap("Mes amis", "Se connecter avec Facebook");
        // Stopped once the sign-in screen is up, so only the requests of the sign-in and after go
        // unanswered.
        CmsServer.stop();
        // Without an answer, the friends screen falls back to its empty text.
        tap("Se connecter avec Facebook", "Aucun contenu");
    }

    @Test
    public void theSettingsThenLogout() throws Exception {
        // The settings open from the options menu, and the logout text is tapped only after
        // ContentApp.idle.
        shadowOf(skiPlus).clickMenuItem(R.id.optionsMenuItem);
        ContentApp.idle();
        tap("Se déconnecter");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button is what logs out.
        ContentApp.idle();
        // Logout starts the authentication screen and leaves no current user.
        assertEquals(AuthenticationActivity_.class.getName(), shadowOf(skiPlus).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserHelper.hasCurrentUser(context));
    }
}
