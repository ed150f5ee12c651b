/*
 * Drives the ski modules from the app's start, with the content server running. Each test opens a
 * module through ContentApp.open by drawer row and reads the fragment that appears. In drawer
 * order row 10 is the weather, row 11 the lifts, row 12 the piste map and row 13 the itinerary.
 * texts flattens every TextView under a view, depth-first, into the strings that most assertions
 * compare. page finds a lifts page by its filter argument, and tapWheelItem sends a down and up
 * touch at an item's position on the wheel. The last test stops the server before the start, to
 * cover the piste map's no-answer path.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.cms.CmsServer;
import com.jalralio.tileview.TileView;
import com.lukedeighton.wheelview.WheelView;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.modules.lifts.core.Filter;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The content app's ski jobs from its start, against the content back end's stand-in (CmsServer):
 * the dashboard's weather and lifts widgets, the snow weather, the lifts and slopes and their
 * filters, the piste map's markers and HD tiles, an itinerary by level; and the piste map with no
 * answer (the weather and lifts screens then just stop loading).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class PistesJobTest extends ContentJobTest {

    /**
     * Each test sets this itself, because the itinerary test must fix the position before the
     * start.
     */
    private FragmentActivity main;

    @Before
    public void start() throws Exception {
        // The no-answer test stops the server again before the app starts.
        CmsServer.start();
    }

    @After
    public void stop() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void theDashboardHeaderShowsTheWeatherAndTheLiftsWidgetTheOpenLiftsAndSlopes() throws Exception {
        main = ContentApp.start();
        // The grid's texts are read again on every poll of the wait, so widgets that fill in late
        // are seen.
        View grid = main.findViewById(R.id.dashboardGrid);
        // the first area's morning or afternoon temperature, as the time of day goes
        AppLauncher.waitFor(() -> (texts(grid).contains("Station -6°C") || texts(grid).contains("Station -2°C"))
                && texts(grid).contains("Remontées 2/3 Pistes 3/4"));
    }

    @Test
    public void theWeatherShowsTodaysAreaTheNextDaysAndTheBulletin() throws Exception {
        main = ContentApp.start();
        // Row 10 is the weather module.
        Fragment weather = open(10);
        ViewPager pager = (ViewPager) weather.getView().findViewById(R.id.pager);
        // The pager is read only once its adapter exists and a "Demain" label shows.
        AppLauncher.waitFor(() -> pager.getAdapter() != null && texts(pager).contains("Demain"));
        List<String> shown = texts(pager);
        // containsAll ignores order and extra texts; the message prints everything shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Station (2300 m)", "-6°C", "-2°C", "160 cm", "15 cm", "3/5", "1200 m", "-8°C", "5 cm")));
        // The bulletin text is expected on the third page.
        pager.setCurrentItem(2);
        AppLauncher.waitFor(() -> texts(pager).contains("Belle journée de ski après les chutes de neige de la nuit."));
    }

    @Test
    public void theLiftsAndSlopesOfTheDomainAreListedByFilterWithoutWhatIsOutOfSeason() throws Exception {
        main = ContentApp.start();
        // Row 11 is the lifts module.
        Fragment lifts = open(11);
        ViewPager pager = (ViewPager) lifts.getView().findViewById(R.id.pager);
        AppLauncher.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // One row per Filter ordinal, so the enum needs exactly four values in this order.
        String[][] expected = {
            {"Lac Blanc", "Roc Noir", "Télésiège du Lac", "Funitel de Péclet", "Les Gentianes", "Col de Rosael", "Téléski des Vallons", "Passerelle des Vallons"},
            {"Télésiège du Lac", "Funitel de Péclet", "Téléski des Vallons"},
            {"Lac Blanc", "Roc Noir", "Télésiège du Lac", "Les Gentianes", "Téléski des Vallons"},
            {"Lac Blanc", "Les Gentianes"}};
        for (Filter filter : Filter.values()) {
            // The pager is moved to the filter's page; page then finds that fragment by its filter
            // argument, not by position.
            pager.setCurrentItem(filter.ordinal());
            ContentApp.idle();
            View page = page(lifts, filter);
            ListAdapter list = ((StickyListHeadersListView) page.findViewById(R.id.stickyList)).getAdapter();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getCount(); i++) {
                names.add(((BaseStationComponent) list.getItem(i)).getNom());
            }
            assertEquals(filter.name(), Arrays.asList(expected[filter.ordinal()]), names);
            // get(0) fails if the header has no text; the first text must contain "2016".
            assertTrue(texts(page.findViewById(R.id.optionalHeader)).get(0).contains("2016"));
        }
    }

    @Test
    public void thePisteMapShowsTheStatesOfItsSlopesAndLiftsItsRestaurantsAndGetsTheHdTiles() throws Exception {
        main = ContentApp.start();
        // Row 12 is the piste map; the dialog shown on opening is accepted, and the wait then
        // needs a cached tile and the HD icon gone.
        Fragment map = open(12);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File hd = new File(main.getExternalCacheDir(), "tiles_100/1");
        AppLauncher.waitFor(() -> new File(hd, "plan_1_2_3.jpg").isFile() && map.getView().findViewById(R.id.iconHD).getVisibility() == View.GONE);

        TileView tiles = (TileView) map.getView().findViewById(R.id.tileView);
        WheelView wheel = (WheelView) map.getView().findViewById(R.id.wheelView);
        AppLauncher.waitFor(() -> wheel.getAdapter() != null && wheel.getAdapter().getCount() == 3);
        // Markers are counted from here: wheel item 0 adds 5 children and item 2 adds 2 more, 7 in
        // all.
        int before = tiles.getChildCount();
        tapWheelItem(wheel, 0);
        AppLauncher.waitFor(() -> tiles.getChildCount() == before + 5);
        tapWheelItem(wheel, 2);
        AppLauncher.waitFor(() -> tiles.getChildCount() == before + 7);
        // Child before+5 is the first one added by item 2; clicking it must show the restaurant's
        // texts.
        tiles.getChildAt(before + 5).performClick();
        assertTrue(texts(tiles).containsAll(Arrays.asList("Chalet des Gentianes", "Cuisine savoyarde, terrasse plein sud")));
    }

    @Test
    public void anItineraryFromMyPositionListsItsStepsForTheLevelAndShowsThemOnTheMap() throws Exception {
        Location village = new Location(LocationManager.GPS_PROVIDER);
        village.setLatitude(45.2955);
        village.setLongitude(6.5705);
        // The position is set before the start, so the itinerary screen reads it.
        AppLauncher.locate(RuntimeEnvironment.getApplication(), village);
        main = ContentApp.start();
        Fragment home = open(13);
        ListView places = (ListView) home.getView().findViewById(R.id.listView);
        AppLauncher.waitFor(() -> places.getAdapter() != null);
        ContentApp.idle();
        // Only the first four rows are checked.
        assertEquals(Arrays.asList("Ma position", "Télésiège du Lac", "Pistes", "Lac Blanc"), texts(places).subList(0, 4));
        // Taps row 0, then row 2, as the start and destination choices.
        click(places, 0);
        click(places, 2);
        View settings = ContentApp.inContainer(main).getView();
        ((Spinner) settings.findViewById(R.id.time_spinner)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.duration_spinner)).setSelection(1);
        // a beginner (the first level) has no way to the blue slope
        settings.findViewById(R.id.search_button).performClick();
        // The first level has no route to the destination, so a toast reports it.
        AppLauncher.waitFor(() -> "L'itinéraire n'a pas pu être calculé.".equals(ShadowToast.getTextOfLatestToast()));
        main.onBackPressed();
        ContentApp.idle();
        // Back returns to the settings screen; its view is looked up again rather than reused.
        settings = ContentApp.inContainer(main).getView();
        ((Spinner) settings.findViewById(R.id.level_spinner)).setSelection(1);
        settings.findViewById(R.id.search_button).performClick();
        ContentApp.idle();

        View steps = ContentApp.inContainer(main).getView();
        ListView list = (ListView) steps.findViewById(R.id.listview);
        AppLauncher.waitFor(() -> list.getAdapter() != null);
        ContentApp.idle();
        // texts gives the step list's strings in view order, empty ones included.
        assertEquals(Arrays.asList("Village", "9:00 AM", "Plateau des Vallons", "9:14 AM", "2 étapes", "", "Village", "9:00 AM",
                "1", "Télésiège du Lac", "9:00 AM", "2", "Lac Blanc", "9:09 AM", "", "Plateau des Vallons", "9:14 AM"), texts(list));
        steps.findViewById(R.id.start_button).performClick();
        // The start button must reveal the map layout.
        assertEquals(View.VISIBLE, steps.findViewById(R.id.map_layout).getVisibility());
        // the paths, the start and the stop
        assertEquals(3, ((TileView) steps.findViewById(R.id.tileView)).getChildCount());
    }

    @Test
    public void withNoAnswerThePisteMapSaysSoAndHasNoCarousel() throws Exception {
        // The server is stopped before the app starts, so nothing the app asks for gets an answer.
        CmsServer.stop();
        main = ContentApp.start();
        Fragment map = open(12);
        // Any toast counts; the wheel must be GONE.
        AppLauncher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, map.getView().findViewById(R.id.wheelView).getVisibility());
    }

    private Fragment open(int row) throws Exception {
        return (Fragment) ContentApp.open(main, row);
    }

    /** The page of the lifts' pager that has this filter. */
    private static View page(Fragment pager, Filter filter) {
        // getFragments can hold null entries, which are skipped; if no page has the filter, the
        // test fails.
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page != null && filter.equals(page.getArguments().getSerializable("filter"))) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + filter);
    }

    /** A tap on item N of the wheel (laid round it from the top, clockwise, as the wheel draws them). */
    private static void tapWheelItem(WheelView wheel, int item) throws InterruptedException {
        ContentApp.idle();
        // -90 degrees is the top; screen y grows downward, so a rising angle goes clockwise.
        // Example: 3 items, item 2: 150 degrees, cos -0.866, sin 0.5; on a 400x400 wheel the orbit
        // is 150 and the tap lands at (70.1, 275).
        double angle = Math.toRadians(-90 + item * 360.0 / wheel.getAdapter().getCount());
        float orbit = Math.min(wheel.getWidth(), wheel.getHeight()) * 3 / 8f;
        float x = wheel.getWidth() / 2f + orbit * (float) Math.cos(angle), y = wheel.getHeight() / 2f + orbit * (float) Math.sin(angle);
        // Down and up share one timestamp, so the wheel receives a tap with no movement.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            wheel.dispatchTouchEvent(event);
            // Returns the event to the framework's pool once the wheel has handled it.
            event.recycle();
        }
        ContentApp.idle();
    }

    private static void click(ListView list, int row) throws InterruptedException {
        // The row view comes fresh from the adapter, so the row need not be on screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ContentApp.idle();
    }

    /** The texts shown in the view, in order. */
    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // Hidden views are included, unlike CoreJobsTest's text helper.
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }
}
