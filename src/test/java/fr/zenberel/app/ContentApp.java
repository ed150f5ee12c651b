/*
 * Helps tests drive the content app. start drops leftover singletons and launches the splash
 * screen as the launcher does, settling it until it hands on to the main screen. open taps a
 * drawer row and returns either the screen the row started or the fragment now in the main
 * container. newProcess resets the static state kept between tests and must run before and after
 * each one. The helpers idle the main looper and sleep between rounds, so background threads can
 * post their results.
 */
package fr.zenberel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.facebook.Session;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.config.Config;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The content app's start for tests: splash screen to the main screen, the drawer, the screen a row opens. */
public final class ContentApp {

    private ContentApp() {
    }

    /** Starts the app as its launcher does and returns the main screen it opens. */
    public static FragmentActivity start() throws Exception {
        // Beans bound to the current application are kept, and the rest, such as those a finished
        // test's background work made, are dropped before launching.
        dropBeans(RuntimeEnvironment.getApplication());
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), SplashscreenActivity_.class.getName());
        Activity shown = AppLauncher.settle(AppLauncher.start(launcher));
        // at a later start, the splash shows the ad an earlier one downloaded for its time, then hands on
        for (int i = 0; i < 5 && shown instanceof SplashscreenActivity_; i++) {
            shown = AppLauncher.settle(shown);
        }
        return (FragmentActivity) shown;
    }

    /**
     * Each start begins a process of its own: the beans the app keeps for its process
     * (AndroidAnnotations singletons, the config) would otherwise hold an earlier test's
     * application, e.g. settings reading the preferences of a test that is over. Call it before
     * and after each test.
     */
    public static void newProcess() throws IOException, ClassNotFoundException {
        // With null, every bean is dropped, whatever application it holds.
        dropBeans(null);
        ReflectionHelpers.setStaticField(Config.class, "instance", null);
        // and the database ORMLite keeps open for the process (the push inbox's)
        OpenHelperManager.setHelper(null);
        // and SkiPlus's tracking service, which its screens ask for its figures
        TrackingService.deleteInstance();
        // The static flag is cleared as well, so the next test starts with no tracking in
        // progress.
        TrackingService.inProgress = false;
        // and the Facebook SDK's session (simple-facebook's stand-in opens it), with the context it keeps
        ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
        ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
    }

    /**
     * Drops the AndroidAnnotations singletons, but those bound to the given application: an
     * earlier test's background work, running on after it ended, may have made some again for its
     * own application (e.g. a cache reading that test's files).
     */
    private static void dropBeans(Application keep) throws IOException, ClassNotFoundException {
        // Bean classes are found by scanning the compiled classes under target/classes, so the
        // build output must already be there.
        Path classes = Paths.get("target", "classes");
        try (Stream<Path> files = Files.walk(classes.resolve("fr/zenberel"))) {
            // The stream is turned into an Iterable, so the checked ClassNotFoundException from
            // Class.forName can leave the loop.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("_.class"))::iterator) {
                // For example, the path fr/zenberel/app/Foo_.class becomes the class name
                // fr.zenberel.app.Foo_.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                // Passing false loads the class without running its static initialisers.
                Class<?> bean = Class.forName(name, false, ContentApp.class.getClassLoader());
                for (Field field : bean.getDeclaredFields()) {
                    if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                        Object instance = ReflectionHelpers.getStaticField(field);
                        // This reads as keep == null || (instance != null && context_ != keep).
                        // With keep set, a null instance is left alone and an instance bound to
                        // keep stays.
                        if (keep == null || instance != null && ReflectionHelpers.getField(instance, "context_") != keep) {
                            ReflectionHelpers.setStaticField(field, null);
                        }
                    }
                }
            }
        }
    }

    public static ListView openDrawer(FragmentActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.drawerListView);
    }

    /**
     * Taps row N of the drawer (README: 3 webcams, 10 weather, ...) and returns what it opens: the
     * fragment in the main screen's container, or the started screen of a module that has its own.
     * The drawer then slides shut, in frames the host does not draw: the slide is ended.
     */
    public static Object open(FragmentActivity main, int row) throws Exception {
        ListView list = openDrawer(main);
        // getView builds a row view to pass as the clicked view, and the row index also serves as
        // the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        idle();
        // A module with a screen of its own starts an activity; any other row changes the fragment
        // in the container.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            Activity screen = AppLauncher.start(started);
            idle();
            return screen;
        }
        return inContainer(main);
    }

    public static Fragment inContainer(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper a while, as the screens' background work goes on. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            // Five rounds give 500 ms of looper time, each round followed by 25 ms of real time,
            // 125 ms in all, for background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
