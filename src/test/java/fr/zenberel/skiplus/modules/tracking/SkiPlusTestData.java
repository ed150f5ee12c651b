/*
 * Helpers shared by the SkiPlus tests. reset must run first: it clears the database and settings
 * singletons by reflection, so each test starts empty. The other helpers insert users and resorts
 * through TrackingDBHelper, or drive real screens. openFromContentApp reaches the sign-in screen,
 * and signIn fills it in and waits for the next activity or a dialog. tap, find and shown walk the
 * view tree by text.
 */
package fr.zenberel.skiplus.modules.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.ContentApp;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.core.ui.activity.AuthenticationActivity_;
import fr.zenberel.skiplus.modules.core.ui.activity.MainActivity_;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Location;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the SkiPlus tests start from: a fresh database and settings (the helpers are process-wide
 * singletons that would keep the previous test's), a signed-in user, resorts, or SkiPlus reached
 * from the content app's start and signed in through its sign-in screen against the web service's
 * stand-in (com.example.cms.SkiPlusService, which the test starts).
 */
public final class SkiPlusTestData {

    /**
     * Private constructor; the class has only static helpers.
     */
    private SkiPlusTestData() {
    }

    public static Context reset() throws Exception {
        // The private static field is cleared, so the next getInstance builds a new helper.
        Field db = TrackingDBHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        // The old helper is closed first, so its database connection is not left open.
        if (db.get(null) != null) {
            ((TrackingDBHelper) db.get(null)).close();
        }
        db.set(null, null);
        Field config = ConfigHelper.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Adds a user row with only the id set and makes it the current user; returns that user as the
     * helper reads it back.
     */
    public static User signIn(Context context, int id) {
        User user = new User();
        user.setId(id);
        TrackingDBHelper.getInstance(context).addUser(user);
        UserHelper.setCurrentUserId(id, context);
        return UserHelper.getCurrentUser(context);
    }

    /** A resort whose shape is the box (minLat, minLng) - (maxLat, maxLng); no shape with no box. */
    public static Station station(Context context, int id, double... box) {
        Station station = new Station();
        station.setId(id);
        station.setName("Station " + id);
        TrackingDBHelper db = TrackingDBHelper.getInstance(context);
        db.addStation(station);
        // Read back from the database, so the corners below refer to the stored station.
        station = db.searchStationWithId(id);
        // Corners are added only when exactly four numbers are given. For the box (1, 2, 3, 4):
        // latitude uses box[0] while i is below 2 and box[2] after that. Longitude uses box[1]
        // when i is 0 or 3 and box[3] otherwise. This gives (1,2), (1,4), (3,4), (3,2), the
        // corners in order around the box.
        for (int i = 0; box.length == 4 && i < 4; i++) {
            Location corner = new Location();
            corner.setLatitude(box[i < 2 ? 0 : 2]);
            corner.setLongitude(box[i % 3 == 0 ? 1 : 3]);
            corner.setStation(station);
            // The corners are added to the returned object's shape only.
            station.getShape().add(corner);
        }
        return station;
    }

    /** SkiPlus opened from the content app's drawer ("Ski+") on a first start, past its tutorial: the sign-in screen. */
    public static AuthenticationActivity_ openFromContentApp() throws Exception {
        // ContentApp.open returns the activity it reaches. Skipping the tutorial starts the
        // sign-in screen, which AppLauncher creates from the intent.
        Activity tutorial = (Activity) ContentApp.open(ContentApp.start(), 15);
        tutorial.findViewById(R.id.skipButton).performClick();
        return (AuthenticationActivity_) AppLauncher.start(shadowOf(tutorial).getNextStartedActivity());
    }

    /** Signs in on the sign-in screen: the screen it opens once the user's data is synced, or null if it says why not. */
    public static Activity signIn(AuthenticationActivity_ screen, String email, String password) throws Exception {
        // Clears the previous dialog, so saysWhy reacts only to a dialog shown by this attempt.
        ShadowAlertDialog.reset();
        ((TextView) screen.findViewById(R.id.registerViewMailInput)).setText(email);
        ((TextView) screen.findViewById(R.id.registerViewPasswordInput)).setText(password);
        screen.findViewById(R.id.registerViewValidateButton).performClick();
        Intent next = null;
        // At most 600 rounds of 50 ms, about thirty seconds, stopping at the first started
        // activity or at a dialog that gives a reason. On timeout the result is null, the same as
        // a refusal.
        for (int i = 0; i < 600 && next == null && !saysWhy(screen); i++) {
            // Idling the main looper lets the results of the background sign-in reach the screen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(screen).getNextStartedActivity();
        }
        // The started activity is created through AppLauncher, so the caller gets a running screen
        // and not just an intent.
        return next == null ? null : AppLauncher.start(next);
    }

    /** A dialog other than the one that says Google Play services are missing (the host has none). */
    private static boolean saysWhy(Activity screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The Google Play dialog is the only one ignored, so any other dialog ends the wait in
        // signIn.
        return dialog != null && !shadowOf(dialog).getMessage().toString().equals(screen.getString(R.string.authentication_activity_error_google_play_detail));
    }

    /** Jean Dupont, of the web service's stand-in, signed in from the content app's start: SkiPlus's main screen. */
    public static MainActivity_ signedIn() throws Exception {
        // A refused sign-in gives null, and the cast lets null through.
        return (MainActivity_) signIn(openFromContentApp(), "jean.dupont@example.fr", "secret");
    }

    /** Taps the view that shows the text (or the row it is in) and lets the screen it opens come. */
    public static void tap(Activity screen, String text) throws InterruptedException {
        // The text must be shown exactly as given; otherwise find returns null and the tap fails.
        View view = find(screen.getWindow().getDecorView(), text);
        // Climbs to the first clickable ancestor, but stops at a direct child of a list, because
        // the list handles its rows' clicks.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A row is clicked through its list, so the item listener runs with the row's
            // position; the id passed is 0.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        ContentApp.idle();
    }

    /**
     * Searches depth-first in child order and returns the first shown TextView whose whole text
     * equals the one given; hidden views and partial matches are skipped.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the screen shows, in the order of its views. */
    public static List<String> shown(Activity screen) throws InterruptedException {
        // Idles first, so texts set by pending work are already on screen.
        ContentApp.idle();
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty and hidden texts are left out; parents come before their children, and siblings
        // keep their order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
