/*
 * Drives the app inside Robolectric as a user would, from one JUnit test. launch prepares the
 * device (location, camera, contacts), starts the launcher activity, then plays the app.click
 * steps in order, each followed by settle, and ends by dumping the view tree and taking a
 * screenshot. settle is the hub: it runs the main looper, feeds GPS positions, creates started
 * services through follow, answers other apps through answer, and moves the static stack of
 * ActivityControllers when a screen starts another or finishes. A screen counts as the launcher's
 * own only when start is directly followed by pushed.
 */
package com.rentalor.valthorens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.example.cms.CmsServer;
import com.example.ski2.Ski2Server;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import fr.zenberel.app.CMSApplication_;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host: boots the Application named in the manifest,
 * starts the first MAIN/LAUNCHER activity, prints its view tree and writes a screenshot. Not
 * matched by surefire's default includes, so `mvn test` skips it; run it with
 * `mvn -q test -Dtest=AppLauncher` (or through main()).
 * Options (system properties): app.activity=fully.qualified.Name starts that activity instead;
 * app.click=id1,id2 taps views by id name (or, with no such id, by their text) in turn, following
 * each screen the tap opens and, when a screen closes itself, the one beneath (given its result);
 * a view not shown yet is first scrolled to, the screen's lists swiped up until it shows;
 * id:N taps row N of that list, id:N:long presses it long; id@x/y taps that place of the view
 * (fractions of its size); a DrawerLayout opens its drawer; a text also finds a shown dialog's button;
 * id=text types the text in that field (in a spinner, picks the item with that text), in turn with the taps;
 * id:done presses the keyboard's Done key in that field; back presses the device's Back key;
 * notification taps the app's last notification;
 * app.screenshot=path (default target/app/launch.png); app.server=true first starts the server
 * stand-ins (com.example.ski2.Ski2Server, com.example.cms.CmsServer) in this JVM; app.gps=lat,lon
 * gives the device that position, app.gps=file a track (a "lat,lon[,alt]" line a second);
 * app.push=id delivers, once the app has started, the GCM message of that push message (its id,
 * category and text, as the push service sends them) to the app's receiver;
 * app.camera=png installs a camera app whose picture is that file (e.g. stubs/camera.png), which the
 * device's media store lists. The device's address book holds the contacts of stubs/contacts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CMSApplication_.class) // the manifest's (robolectric.properties gives tests a plain one)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // putIfAbsent, so a value given on the command line wins.
        System.getProperties().putIfAbsent("facebook.account", "stubs/facebook.json"); // the device's Facebook account
        if (Boolean.getBoolean("app.server")) {
            // the older app's servers and the content app's, answered in this JVM (stubs/hosts points their names here)
            Ski2Server.start();
            CmsServer.start();
            com.example.video.VideoServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[app] application: " + app.getClass().getName());
        // The first position is set before any screen starts, so the launch screen can already
        // read it; settle feeds the later ones.
        fixes = gps(System.getProperty("app.gps", "").trim());
        if (!fixes.isEmpty()) locate(app, fixes.get(0));
        if (!System.getProperty("app.camera", "").isEmpty()) camera(app, new File(System.getProperty("app.camera")));
        contacts(app);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = System.getProperty("app.activity", "").trim();
        if (name.isEmpty()) {
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            if (launchers.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            // the first in the manifest's order (the package manager's answer has its own)
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // name is set only while it is still empty, so the first manifest activity that is
                // also a launcher wins; e.g. manifest order A, B with the launcher answer B, A
                // picks A.
                for (ResolveInfo r : launchers) if (name.isEmpty() && r.activityInfo.name.equals(a.name)) name = a.name;
            }
        }
        main.setClassName(app, name);
        // Clears static state left by an earlier run in the same JVM.
        stack.clear();
        forResult.clear();
        // start, then pushed: the first screen becomes the bottom of the stack, which settle never
        // pops on a finish, since that needs at > 0.
        Activity activity = settle(pushed(start(main)));
        String push = System.getProperty("app.push", "").trim();
        if (!push.isEmpty()) {
            // GCM's part: the message the push service sends the phones for that push message
            JsonNode sent = new ObjectMapper().readTree(new URL("http://cms1.backend-host.example:8080/backend/api/push/26/android/" + push)).get("data");
            System.out.println("[app] GCM message " + push + ": " + sent.path("message").asText());
            // The broadcast is limited to the app's package and carries the message's id, category
            // and text as extras.
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("id", push)
                    .putExtra("cid", sent.path("category").asText()).putExtra("message", sent.path("message").asText()));
            // Settles again so that whatever the receiver shows or starts is followed.
            activity = settle(activity);
        }

        String clicks = System.getProperty("app.click", "").trim();
        // An empty property gives no steps; since steps are split on commas, no step can contain a
        // comma.
        for (String click : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            // The = check comes first, so a typing step is never read as an id or a text to tap.
            if (click.contains("=")) {
                // id=text: what the user types in that field
                String[] idText = click.trim().split("=", 2);
                View field = activity.findViewById(app.getResources().getIdentifier(idText[0], "id", app.getPackageName()));
                System.out.println("[app] type " + idText[1] + " in " + idText[0]);
                // For an AdapterView, each item's string form is compared; when several match, the
                // last match stays selected.
                for (int i = 0; field instanceof AdapterView && i < ((AdapterView<?>) field).getCount(); i++) {
                    // a spinner: the user picks the item with that text
                    if (idText[1].equals(String.valueOf(((AdapterView<?>) field).getItemAtPosition(i)))) ((AdapterView<?>) field).setSelection(i);
                }
                // Focus comes first, then the text; a view that is not a TextView, such as the
                // spinner, only gets the focus.
                field.requestFocus();
                if (field instanceof TextView) ((TextView) field).setText(idText[1]);
                activity = settle(activity);
                continue;
            }
            if (click.trim().equals("back")) {
                // the device's Back key, to the dialog shown or else the screen
                System.out.println("[app] back");
                // The latest dialog takes Back only while it is showing; a dismissed one leaves
                // the key to the activity. Down then up makes one full key press.
                Dialog d = ShadowDialog.getLatestDialog();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (d != null && d.isShowing()) d.dispatchKeyEvent(key); else activity.dispatchKeyEvent(key);
                }
                activity = settle(activity);
                continue;
            }
            if (click.trim().equals("notification")) {
                // the app's last notification, tapped in the notification shade
                List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                System.out.println("[app] tap the notification \"" + shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
                // The saved intent of its content intent starts a new screen, pushed on the stack
                // as a tap would open it.
                activity = settle(pushed(start(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent())));
                continue;
            }
            String[] place = click.trim().split("@"); // id@x/y: that place of the view, in fractions of its size
            // The split happens only at a colon followed, up to the end, by a row number
            // (optionally :long) or done; e.g. "list:3:long" gives [list, 3:long], while "Time:
            // 10" stays whole.
            String[] idName = place[0].split(":(?=\\d+(:long)?$|done$)"); // a text may hold a colon
            boolean press = idName.length > 1 && idName[1].endsWith(":long"); // id:N:long, a long press of row N
            // getIdentifier returns 0 for an unknown name, which find treats as no id before
            // falling back to the text.
            int id = app.getResources().getIdentifier(idName[0], "id", app.getPackageName());
            View v = find(activity, id, idName[0]);
            // Up to 30 swipes while the view is missing or off screen; the loop stops early once
            // swipe finds nothing left to scroll.
            for (int i = 0; (v == null || !v.getGlobalVisibleRect(new Rect())) && i < 30 && swipe(activity.getWindow().getDecorView()); i++) {
                // not on the screen yet: the user swipes the screen's lists up until it shows
                v = find(activity, id, idName[0]);
            }
            if (v == null) throw new IllegalArgumentException("no view with id or text " + idName[0] + " in " + activity);
            if (idName.length > 1 && idName[1].equals("done")) {
                // id:done, the keyboard's Done key in that field
                System.out.println("[app] done in " + idName[0]);
                ((TextView) v).onEditorAction(EditorInfo.IME_ACTION_DONE);
                activity = settle(activity);
                continue;
            }
            if (idName.length > 1) {
                // id:N, row N of a list (or of the list a view wraps: sticky headers), scrolled to
                boolean wrapped = !(v instanceof AdapterView);
                // For a wrapper, its first child is taken as the list.
                AdapterView<?> list = (AdapterView<?>) (wrapped ? ((ViewGroup) v).getChildAt(0) : v);
                // The row index is the part before any :long.
                int row = Integer.parseInt(idName[1].split(":")[0]);
                list.setSelection(row);
                shadowOf(Looper.getMainLooper()).idle();
                // getChildAt counts only visible rows, so the row number is offset by the first
                // visible one; e.g. row 12 with row 10 first visible is child 2.
                v = list.getChildAt(row - list.getFirstVisiblePosition());
                if (wrapped) {
                    // the wrapper's rows keep the touch for their header: the row is clicked as the wrapper does
                    System.out.println("[app] tap " + click.trim());
                    // performItemClick calls the list's item listener directly, with no touch
                    // event.
                    list.performItemClick(v, row, list.getItemIdAtPosition(row));
                    activity = settle(activity);
                    continue;
                }
            }
            System.out.println("[app] tap " + click.trim());
            if (v instanceof DrawerLayout) {
                ((DrawerLayout) v).openDrawer(GravityCompat.START, false); // as a swipe from its edge does
            } else {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled to, as a user does
                tap(v, place.length > 1 ? place[1] : "0.5/0.5", press);
            }
            activity = settle(activity);
        }
        // Only visible views are printed, indented two spaces per level.
        dump(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[app] dialog:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        // Leaving views are cleared just before the capture, so the screenshot shows the settled
        // screen.
        leave(activity.getWindow().getDecorView());
        Bitmap shot = Screenshots.capture(activity);
        File png = Screenshots.writePng(shot, new File(System.getProperty("app.screenshot", "target/app/launch.png")));
        System.out.println("[app] screenshot: " + png.getAbsolutePath() + " (" + shot.getWidth() + "x"
                + shot.getHeight() + ", " + Screenshots.distinctColours(shot) + " colours)");
    }

    /** The launcher's screens, in order (the task's back stack), with those started for a result. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities that another launcher screen started for a result; when one finishes, settle
     * delivers its result to the screen beneath.
     */
    private static final List<Activity> forResult = new ArrayList<>();
    /**
     * Controller of the latest start(); pushed reads it, so pushed must directly follow start.
     */
    private static ActivityController<? extends Activity> last;

    /** Creates, starts and shows the activity the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[app] activity: " + cls.getName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // screen is shown on return.
        last = Robolectric.buildActivity(cls, intent).setup();
        return last.get();
    }

    /** The activity just started, put on the launcher's stack. */
    private static Activity pushed(Activity activity) {
        stack.add(last);
        return activity;
    }

    /** The place of the activity on the launcher's stack (-1: not on it, e.g. a test's). */
    private static int onStack(Activity activity) {
        // Compares each controller's activity by identity.
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).get() == activity) return i;
        return -1;
    }

    /**
     * Running services keyed by class name, so a second start of the same class creates no new
     * instance.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Creates the service the app started and destroys the one it stopped (Robolectric only records them). */
    private static void follow(Intent started, Intent stopped) throws ClassNotFoundException {
        if (started != null && !services.containsKey(started.getComponent().getClassName())) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            System.out.println("[app] service: " + cls.getName());
            // create, then one startCommand with flags 0 and start id 1, which hands the started
            // intent to onStartCommand.
            services.put(cls.getName(), Robolectric.buildService(cls, started).create().startCommand(0, 1));
        }
        if (stopped != null && services.containsKey(stopped.getComponent().getClassName())) {
            System.out.println("[app] service stopped: " + stopped.getComponent().getClassName());
            // remove returns the controller, which is then destroyed.
            services.remove(stopped.getComponent().getClassName()).destroy();
        }
        // the activity manager lists them as running (the older app's Params asks which)
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // The list is rebuilt from the services map on every call, so the activity manager's list
        // always matches it.
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * Track from app.gps, and the index of the last position given; settle advances the index once
     * a second and then keeps repeating the last one.
     */
    private static List<Location> fixes = new ArrayList<>();
    private static int fix;

    /** app.gps: "lat,lon" (one fix) or a file of such lines, with an optional altitude (a track, a fix a second). */
    private static List<Location> gps(String option) throws IOException {
        List<Location> list = new ArrayList<>();
        // A value naming an existing file is read as lines; anything else is taken as one
        // position.
        List<String> lines = option.isEmpty() ? List.of() : new File(option).isFile() ? Files.readAllLines(new File(option).toPath()) : List.of(option);
        for (String line : lines) {
            // Splits on commas with any spaces around them: "45.3, 6.5 ,2300" gives three numbers.
            String[] v = line.trim().split("\\s*,\\s*");
            // Blank lines and lines starting with # are skipped.
            if (line.isBlank() || line.startsWith("#")) continue;
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Double.parseDouble(v[0]));
            l.setLongitude(Double.parseDouble(v[1]));
            if (v.length > 2) l.setAltitude(Double.parseDouble(v[2]));
            // Every position reports 5 m accuracy.
            l.setAccuracy(5);
            list.add(l);
        }
        return list;
    }

    /** The device's position: a fix from the GPS and the network, as the location service gives it. */
    public static void locate(Context context, Location fix) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same point, so code listening on either one sees it.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(fix);
            l.setProvider(provider);
            // Fresh wall-clock and elapsed-realtime times on every call, so a repeated position
            // still looks new.
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).simulateLocation(l);
        }
    }

    private static File picture;

    /** A camera app whose pictures are the given file: the capture intent resolves to it. */
    public static void camera(Context context, File png) {
        // Kept statically for answer, which copies the file for each capture.
        picture = png;
        // Clears the pictures of an earlier run before the provider is registered.
        Media.FILES.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // This activity is only registered with the package manager and never runs; settle gives
        // its result through answer.
        ComponentName app = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, capture);
    }

    /**
     * The other app's answer to what the screen asked it for a result: the camera's picture, written
     * where the screen asks, else to the camera's folder and the media store; any other (e.g. a
     * chooser of apps to edit it, none here) the user closes.
     */
    public static void answer(Activity activity, Intent asked) throws IOException {
        // Only a capture with a picture set gets RESULT_OK; every other request is answered as
        // canceled, with no data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) && picture != null) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // With no output URI, the file is a new IMG_n.png in DCIM, with n one above the media
            // count (e.g. IMG_3.png when there are two pictures). A media-store output URI maps to
            // its file, and any other URI to its path.
            File file = output == null ? new File(camera, "IMG_" + (Media.FILES.size() + 1) + ".png")
                    : Media.FILES.containsKey(output) ? Media.FILES.get(output) : new File(output.getPath());
            camera.mkdirs();
            // Only a picture the camera names itself is added to the media store.
            if (output == null) Media.add(file);
            Files.copy(picture.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // An empty result intent, since the picture is in the file.
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        } else {
            shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        }
    }

    /** A provider of the device that the app only reads (and asks its type of). */
    public abstract static class Provider extends ContentProvider {
        /**
         * Reports successful creation; the write methods below change nothing and report no rows.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The device's media store, as far as the capture intent uses it: the file a picture is to be
     * written to gets a content address (MediaStore.scanFile, for an app that targets API 29 or less);
     * the pictures are rows of its images, oldest first, with their file's path.
     */
    public static final class Media extends Provider {
        /**
         * Kept in insertion order, so rows come out oldest first and the size gives the next id.
         */
        static final Map<Uri, File> FILES = new LinkedHashMap<>();

        static Uri add(File file) {
            // Ids are size + 1, so they run 1, 2, 3 as long as nothing is removed.
            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (FILES.size() + 1));
            FILES.put(uri, file);
            return uri;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // Any call method is treated as registering the path, and its new content URI is
            // returned under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Without a projection, three default columns are used: id, file path and display
            // name.
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            MatrixCursor rows = new MatrixCursor(columns);
            for (Map.Entry<Uri, File> e : FILES.entrySet()) {
                // The images collection URI lists every picture; an item URI lists only its own
                // row.
                if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && !uri.equals(e.getKey())) continue;
                Map<String, Object> row = Map.of(MediaStore.Images.Media._ID, e.getKey().getLastPathSegment(),
                        MediaStore.Images.Media.DATA, e.getValue().getPath(), MediaStore.Images.Media.DISPLAY_NAME, e.getValue().getName());
                MatrixCursor.RowBuilder b = rows.newRow();
                // A requested column outside these three gets null.
                for (String column : columns) b.add(row.get(column));
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** The device's address book: the contacts of stubs/contacts.txt, which the user lets the app read. */
    public static void contacts(Context context) {
        // The permission is granted first, so the app's permission check passes before it queries.
        shadowOf((Application) context.getApplicationContext()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The contacts provider, as far as the app reads it: the contacts, and the phone numbers of one. */
    public static final class Contacts extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The phones URI lists phone numbers; any other URI lists the contacts.
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor rows = new MatrixCursor(phones ? new String[] {Phone._ID, Phone.CONTACT_ID, Phone.NUMBER}
                    : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            try {
                // Ids count the kept lines from 1, so the same line gets the same id in both
                // listings.
                int id = 0;
                for (String line : Files.readAllLines(new File("stubs/contacts.txt").toPath())) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    // Splits only at the first comma, so a number may contain commas; a line with
                    // no comma makes contact[1] throw in the phones listing.
                    String[] contact = line.split(",", 2); // name, phone number
                    id++;
                    // the phones of the contact the selection ("contact_id = ?") names
                    if (phones && (args == null || args[0].equals(String.valueOf(id)))) rows.addRow(new Object[] {id, id, contact[1].trim()});
                    // Every contact reports a phone number (1).
                    if (!phones) rows.addRow(new Object[] {id, contact[0].trim(), 1});
                }
            } catch (IOException e) {
                // Wrapped because query cannot throw the checked IOException.
                throw new UncheckedIOException(e);
            }
            return rows;
        }
    }

    /** A finger down and up on the middle of the view, as a user's tap. */
    public static void tap(View v) {
        tap(v, "0.5/0.5", false);
    }

    /** A tap at that place of the view ("x/y" in fractions of its size), or a long press (the finger held down a while). */
    private static void tap(View v, String place, boolean press) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        String[] xy = place.split("/");
        // Window position plus the fractions of the view's size: a 200 x 100 view at (40, 300)
        // with 0.25/0.5 gets (90, 350).
        float x = at[0] + v.getWidth() * Float.parseFloat(xy[0]), y = at[1] + v.getHeight() * Float.parseFloat(xy[1]);
        // A long press holds twice the system's long-press timeout, so the timeout has passed by
        // the up event; a tap holds 50 ms.
        long now = SystemClock.uptimeMillis(), held = press ? ViewConfiguration.getLongPressTimeout() * 2 : 50;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Sent to the root view, so the touch is routed as the window would route it, to whatever
        // view is on top at that point.
        v.getRootView().dispatchTouchEvent(down);
        // Only a long press advances the looper, which lets the pending long-press callback run.
        if (press) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        MotionEvent up = MotionEvent.obtain(now, now + held, MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(up);
        // Events are recycled after dispatch, since they were taken with obtain.
        down.recycle();
        up.recycle();
    }

    /**
     * A finger's swipe up over the first shown view that can scroll down (a list, a scroll view),
     * slow enough not to fling; false when none can.
     */
    private static boolean swipe(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // Depth-first search: a view that cannot scroll down itself tries its children in order.
        for (int i = 0; !v.canScrollVertically(1) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (swipe(((ViewGroup) v).getChildAt(i))) return true;
        }
        if (!v.canScrollVertically(1)) return false;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Starts at 80% of the height, in the horizontal middle.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * 0.8f;
        long now = SystemClock.uptimeMillis();
        System.out.println("[app] swipe up " + v.getClass().getSimpleName());
        for (int step = 0; step <= 12; step++) {
            // down, ten moves over half the view's height, a pause where it stops, up
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Steps 1 to 10 each move up 5% of the height, 50% in all, at 20 ms apart; steps 11
            // and 12 come 300 ms later at the same point, so the release carries no fling speed.
            MotionEvent e = MotionEvent.obtain(now, now + step * 20 + (step >= 11 ? 300 : 0), action, x, y - v.getHeight() * 0.05f * Math.min(step, 10), 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Half a second of looper time lets the scroll settle before the caller looks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    /**
     * Runs the main looper for 3 s, and on while a progress dialog shows (a screen loading in the
     * background, at most 20 s), then starts the activity the current one asked for, if any, and settles that.
     */
    public static Activity settle(Activity activity) throws Exception {
        // At most 400 rounds, each 50 ms of looper time plus 50 ms of real sleep. After 60 rounds
        // (3 s) it stops unless a progress dialog is showing, so a loading screen can hold it up
        // to 20 s of looper time.
        for (int i = 0; i < 400; i++) {
            // the app's clock runs along with the background threads, so animations play out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            computeScroll(activity.getWindow().getDecorView()); // as each frame's drawing does, e.g. the drawer closing
            // Every 20 rounds (one looper second) the next position is given; past the end, the
            // last one is given again.
            if (fixes.size() > 1 && i % 20 == 19) locate(activity, fixes.get(Math.min(++fix, fixes.size() - 1))); // a fix a second
            // Picks up at most one started and one stopped service per round.
            follow(shadowOf(activity).getNextStartedService(), shadowOf(activity).getNextStoppedService());
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            // requestCode >= 0 marks a start for a result; an intent with no component goes to
            // another app and is answered by answer.
            if (asked != null && asked.requestCode >= 0 && asked.intent.getComponent() == null) answer(activity, asked.intent); // another app's
            Intent next = shadowOf(activity).getNextStartedActivity();
            int at = onStack(activity);
            if (next != null && next.getComponent() != null) {
                // An activity that is not on the stack hands over to the new screen without any
                // stack change.
                if (at < 0) return settle(start(next)); // not the launcher's own (a test's)
                stack.get(at).pause().stop(); // covered by the new screen
                Activity started = pushed(start(next));
                // Recorded as started for a result only when the request named a component, that
                // is, one of the app's own screens.
                if (asked != null && asked.intent.getComponent() != null) forResult.add(started);
                return settle(started);
            }
            // at > 0: when the bottom screen finishes it is not popped, and settle keeps running
            // it.
            if (activity.isFinishing() && at > 0) {
                // a screen that closed itself, or Back: the one beneath shows again, with its result if it asked for one
                ActivityController<? extends Activity> beneath = stack.get(at - 1);
                ActivityController<? extends Activity> done = stack.remove(at).pause();
                System.out.println("[app] " + activity.getClass().getSimpleName() + " finished (result " + shadowOf(activity).getResultCode() + "): back to " + beneath.get().getClass().getName());
                // The returning screen is restarted, gets its result, then resumes unless it
                // finished itself meanwhile.
                beneath.restart();
                if (forResult.remove(activity)) shadowOf(beneath.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                if (!beneath.get().isFinishing()) beneath.resume();
                // The finished screen is stopped and destroyed only after the one beneath is back.
                done.stop().destroy();
                return settle(beneath.get());
            }
            Dialog d = ShadowDialog.getLatestDialog();
            // The stop check comes last, so the starts and finishes seen in this round are handled
            // first.
            if (i >= 60 && !(d instanceof ProgressDialog && d.isShowing())) break;
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Drops the views that are leaving (a screen's slide out, which a phone's frames play out in a
     * moment: the host draws none, so they would stay, drawn over, in each later screenshot).
     */
    private static void leave(View v) {
        // Children first, then the group itself, so the whole tree is cleared.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) leave(((ViewGroup) v).getChildAt(i));
        if (v instanceof ViewGroup) ((ViewGroup) v).clearDisappearingChildren();
    }

    /** Moves the views that scroll or slide (a scroller's animation goes on as the view is drawn, which the host does not do). */
    private static void computeScroll(View v) {
        // Recurses into every child, visible or not.
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) computeScroll(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Runs the main thread until the condition holds, while requests run in the background; the
     * app's clock runs along, so frames are drawn (a layout listener added late gets its pass).
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 2000 rounds of 10 ms looper time plus 10 ms real sleep, about 20 s of app
            // time, before it fails with "timed out"; an exception from the condition fails at
            // once.
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** The view of that id, else the first shown with that text, on the screen or else in the dialog shown (its items, buttons). */
    private static View find(Activity activity, int id, String text) {
        // Id 0, from an unknown name, skips the id lookup.
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) v = withText(activity.getWindow().getDecorView(), text);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog is searched only when the screen has no match.
        if (v == null && shown != null && shown.isShowing()) v = withText(shown.getWindow().getDecorView(), text);
        return v;
    }

    /** The first view shown that has this text (e.g. a button without an id). */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Exact text match; contentEquals compares styled text by its characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are left out, together with their subtrees.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder("[app] ").append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof WebView) line.append(" ").append(shadowOf((WebView) v).getLastLoadedUrl()); // the page it shows
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * For a forked JVM: runs the launch through JUnit, since Robolectric needs its runner, then
     * exits (Robolectric leaves non-daemon threads behind).
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        // Failure traces go to standard error, and the exit code is 0 only when the run passed.
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
