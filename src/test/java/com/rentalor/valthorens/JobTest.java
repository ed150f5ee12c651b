/*
 * Base class of the job tests, built on Robolectric's paused main looper. Before each test
 * Ski2Server is started and the public static collections of WebAccess are emptied; after each
 * test the server is stopped. The helpers drive the app the way a user does: tap and idle move the
 * looper's clock forward, while started and settle poll with real sleeps until background loaders
 * act. A test taps, then calls started or settle, and only then asserts.
 */
package com.rentalor.valthorens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.List;

import com.example.ski2.Ski2Server;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.utils.WebAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the older app's job tests: each starts at Root and goes as a user does, against the
 * server stand-in (com.example.ski2.Ski2Server), which runs on fresh data during each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @Before
    public void startServer() throws Exception {
        Ski2Server.start();
        // a new process: the app's lists (friends, messages, picks) hold nothing of an earlier test
        for (Field f : WebAccess.class.getFields()) {
            // Only public static fields holding a Collection are cleared; a null or non-collection
            // value fails instanceof and is left as it is.
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof Collection) {
                ((Collection<?>) f.get(null)).clear();
            }
        }
    }

    @After
    public void stopServer() {
        // Stopping here lets the next test's start() begin from fresh data.
        Ski2Server.stop();
    }

    /** Root with the home button of that id tapped, and the screen it opens once loaded. */
    protected static Activity fromRoot(int buttonId) throws Exception {
        // setup() takes Root through create, start and resume, so its buttons are laid out.
        Root root = Robolectric.buildActivity(Root.class).setup().get();
        return tapAndFollow(root, root.findViewById(buttonId));
    }

    /** Taps the view, then returns the screen the activity starts once its loader is done. */
    protected static Activity tapAndFollow(Activity activity, View v) throws Exception {
        tap(v);
        return AppLauncher.start(started(activity));
    }

    /** A user's tap after scrolling the view into sight, then half a second of the app's clock (a list clicks late). */
    protected static void tap(View v) {
        // With immediate set to true, this scrolls the parents so the view is visible before the
        // tap; idle() then runs the resulting layout.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        AppLauncher.tap(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps row i of the list. */
    protected static void tapRow(ListView list, int i) {
        idle();
        // Row i must be on screen: with the first visible row at 2, row 6 is child 4, and a row
        // not laid out gives null.
        tap(list.getChildAt(i - list.getFirstVisiblePosition()));
    }

    /** A user's long press on row i of the list: the list hands the row to its long-click listener. */
    protected static void longPressRow(ListView list, int i) {
        idle();
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        // Calls the listener directly instead of sending a touch, with position i and the
        // adapter's id; a list without a listener throws a NullPointerException.
        list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getItemIdAtPosition(i));
        idle();
    }

    /** The user's "yes" in the dialog asking to confirm. */
    protected static void confirm() {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Each screen that finished hands its result to the one beneath, as the system does, from the
     * top down; returns the first screen left open (null: all of them closed).
     */
    protected static Activity closeDown(List<Activity> screens) {
        // With screens A, B, C where only C is finishing, C's result goes to B and B is returned;
        // if all are finishing, A's result goes nowhere and null is returned.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity top = screens.get(i);
            if (!top.isFinishing()) {
                return top;
            }
            if (i > 0) {
                // The top screen's own intent is passed as the request, so the screen beneath can
                // match the result to the start it made.
                shadowOf(screens.get(i - 1)).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
        }
        return null;
    }

    /** The friends service's answer to a call (e.g. "Login?phone=...&psw=...&token=..."), from the data it holds. */
    protected static String server(String call) throws IOException {
        try (InputStream in = new URL("http://ski-server.example:8888/ski2/" + call).openStream()) {
            // The whole body is read and decoded as UTF-8; an unreachable server raises
            // IOException, and the stream is closed either way.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs what the main looper has due, 10 ms of the app's clock on (so delayed taps go through). */
    protected static void idle() {
        // Runs only the tasks due within those 10 ms; anything posted later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper while background loaders work, until the activity starts another screen. */
    protected static Intent started(Activity activity) throws InterruptedException {
        // At most 1000 rounds, each with 10 ms of looper clock and a 10 ms real sleep, so it gives
        // up after roughly ten seconds.
        for (int i = 0; i < 1000; i++) {
            idle();
            // getNextStartedActivity consumes the intent, so a second call does not return it
            // again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real sleep gives the loader's background thread time to post its result to the
            // main looper.
            Thread.sleep(10);
        }
        throw new AssertionError(activity + " started nothing");
    }

    /** Runs the main looper until no progress dialog shows any more (a loader is done). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // This also returns at once if no dialog was ever shown; after 1000 rounds with one
            // still showing, it returns without failing.
            if (!(d instanceof ProgressDialog && d.isShowing())) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** The message of the alert the app shows from a thread of its own (after its progress dialog), once shown. */
    protected static String alert() {
        // ProgressDialog is itself an AlertDialog, so the wait ends only once a non-progress alert
        // has been shown.
        AppLauncher.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // String.valueOf turns a missing message into the text "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected static String text(View v) {
        // Throws a ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }
}
