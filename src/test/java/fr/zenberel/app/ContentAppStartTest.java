/*
 * Runs the launched app with no content server running and checks what its main screen offers. The
 * first test requires one laid-out widget view in the dashboard grid per configured widget holder,
 * and that the lifts widget opens a pager fragment which the back key removes again. The second
 * test reads every drawer row's module key against a fixed list. It then taps each module row in
 * turn: when the tap starts an activity, that activity is run through the launcher, and otherwise
 * the fragment that lands in the container is checked. Each UI step is followed by the shared idle
 * helper, so that fragment transactions and posted work have run before views are read.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content app's start as its launcher runs it: the splash screen reads config.xml and
 * data.xml, then the main screen shows the dashboard, whose widgets and drawer open the modules.
 * No server answers (the content back end's stand-in is not started), so the screens load nothing.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class ContentAppStartTest extends ContentJobTest {

    /**
     * Main screen from the app's start, set anew before each test and read by the container and
     * drawer helpers.
     */
    private FragmentActivity main;

    @Before
    public void start() throws Exception {
        // The first assertion of the dashboard test depends on this being the main activity, not
        // the splash.
        main = ContentApp.start();
    }

    @Test
    public void theSplashOpensTheDashboardWhoseWidgetsOpenTheirModule() throws Exception {
        assertEquals(MainActivity_.class, main.getClass());
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.dashboardGrid);
        List<String> modules = new ArrayList<>();
        // The expected order comes from the config singleton, not from the grid, so the grid is
        // checked against what the config declares.
        for (WidgetHolder holder : Config.getInstance().getWidgetHolders()) {
            modules.add(holder.getModuleFactory().getKey());
        }
        // the header first, then the widgets in their order
        assertEquals(Arrays.asList("mountainweather", "webcam", "lifts", "skipassjbconcept", "socialplus", "skiplus", "video"), modules);
        // One grid child per holder: a widget that failed to inflate makes the counts differ
        // before any per-child check.
        assertEquals(modules.size(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAt(i) instanceof BaseWidgetView);
            // A width of zero would mean the child was added but never measured and laid out.
            assertTrue("widget " + modules.get(i) + " is laid out", grid.getChildAt(i).getWidth() > 0);
        }

        // The config order locates the lifts child, index 2 in the list above.
        grid.getChildAt(modules.indexOf("lifts")).performClick();
        // Lets the fragment transaction run before the container is read.
        idle();
        assertEquals("PagerFragment_", inContainer().getClass().getSimpleName());
        main.onBackPressed();
        idle();
        // Back pops the module fragment, which leaves the container empty and the dashboard shown
        // again.
        assertNull(inContainer());
        assertTrue(main.findViewById(R.id.dashboardGrid).isShown());
    }

    @Test
    public void theDrawerListsTheMenuAndOpensEachModule() throws Exception {
        // Expected key per drawer row, from row 1 on; null marks a section row, which has no
        // module factory.
        String[] keys = {null, "dashboard", "webcam", "video", "dynamic", "photos", "socialplus", "web", null,
                "mountainweather", "lifts", "runwaymap", "bestway", "skipassjbconcept", "skiplus", null, "help", "settings"};
        // Expected screen per row, paired with keys by index; "fr.zenberel.skiplus." is a package
        // prefix, and the others are simple names.
        String[] screens = {null, "DashboardFragment_", "WebcamListFragment_", "ChannelFragment_", "DynamicTreeFragment_",
                "PhotosListFragment_", "SocialPlusNetworksFragment_", "ModuleClassicSocialFragment_", null,
                "ModuleMountainWeatherPagerFragment_", "PagerFragment_", "RunwayMapFragment_", "HomeFragment_",
                "A0Fragment_", "fr.zenberel.skiplus.", null, "HelpListFragment_", "SettingsActivity_"};
        ListView list = openDrawer();
        // the header is row 0, sections have no module
        assertEquals(keys.length + 1, list.getAdapter().getCount());
        for (int row = 1; row <= keys.length; row++) {
            MenuHolder holder = (MenuHolder) list.getAdapter().getItem(row);
            assertEquals(keys[row - 1], holder.getModuleFactory() == null ? null : holder.getModuleFactory().getKey());
        }

        for (int row = 1; row <= keys.length; row++) {
            if (keys[row - 1] == null) continue;
            // The drawer is reopened for every row, because the previous tap closed it or left the
            // main screen.
            list = openDrawer();
            // The row view comes fresh from the adapter, since a clicked row need not be on
            // screen.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            idle();
            // getNextStartedActivity consumes the recorded intent, so a later row never sees this
            // row's intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                // a module that is a screen of its own (SkiPlus, the settings)
                Activity screen = AppLauncher.start(started);
                idle();
                assertShows(keys[row - 1], screens[row - 1], screen);
            } else {
                // With no activity started, the module must have replaced the container's fragment
                // and be visible.
                Fragment fragment = inContainer();
                assertShows(keys[row - 1], screens[row - 1], fragment);
                assertTrue(keys[row - 1], fragment.isVisible());
            }
        }
    }

    /** The screen is of that class (a simple name) or of that package (SkiPlus opens its own first screen). */
    private static void assertShows(String module, String expected, Object screen) {
        // Example: "SettingsActivity_" matches any name ending ".SettingsActivity_";
        // "fr.zenberel.skiplus." matches, by startsWith, any class in that package.
        String name = screen.getClass().getName();
        assertTrue(module + " shows " + name, name.startsWith(expected) || name.endsWith("." + expected));
    }

    private Fragment inContainer() {
        return ContentApp.inContainer(main);
    }

    private ListView openDrawer() {
        return ContentApp.openDrawer(main);
    }

    /**
     * Every wait in this class goes through ContentApp's idle, the same step the app start and the
     * drawer helpers use.
     */
    private static void idle() throws InterruptedException {
        ContentApp.idle();
    }
}
