package com.rentalor.valthorens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.example.ski2.Ski2Server;
import com.rentalor.valthorens.activity.Root;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    }

    @After
    public void stopServer() {
        Ski2Server.stop();
    }

    /** Root with the home button of that id tapped, and the screen it opens once loaded. */
    protected static Activity fromRoot(int buttonId) throws Exception {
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
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        AppLauncher.tap(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps row i of the list. */
    protected static void tapRow(ListView list, int i) {
        idle();
        tap(list.getChildAt(i - list.getFirstVisiblePosition()));
    }

    /** Runs what the main looper has due, 10 ms of the app's clock on (so delayed taps go through). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper while background loaders work, until the activity starts another screen. */
    protected static Intent started(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(activity + " started nothing");
    }

    /** Runs the main looper until no progress dialog shows any more (a loader is done). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof ProgressDialog && d.isShowing())) {
                return;
            }
            Thread.sleep(10);
        }
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }
}
