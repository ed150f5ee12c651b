/*
 * Checks the webcams module in four places: its list, its in-app picture screen, its HTML5 detail
 * activity and its dashboard widget. CmsServer is started before each test and stopped after it.
 * The native graphics mode gives decoded pictures real pixels, which shows reads at their centre
 * to tell the served pictures apart by colour. widget finds the module's flipper by the key of
 * Config's widget holders. list pulls the ListView out of an opened fragment. rows reads the name
 * of each laid-out row, so it sees only rows on screen.
 */
package fr.zenberel.modules.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cms.CmsServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.webcam.WebcamDetailActivity_;
import fr.zenberel.modules.common.webcam.WebcamImageFragment_;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The webcams from the drawer and the dashboard, as the content back end (CmsServer) serves them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a screen that shows the three webcams
@org.robolectric.annotation.Config(application = CMSApplication_.class, qualifiers = "h1000dp")
public class WebcamsTest extends ContentJobTest {

    /** The colours of the served pictures (stubs/server/data/modules/webcams). */
    private static final int CARON_NEWEST = 0xFF5A8CC8, VILLAGE = 0xFFC8C8D2;

    @Before
    public void start() throws Exception {
        CmsServer.start();
    }

    @After
    public void stop() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void theListShowsEachWebcamsNewestPictureWhichOpensFullScreen() throws Exception {
        FragmentActivity main = ContentApp.start();
        // the dashboard's widget turns through the webcams' pictures
        AppLauncher.waitFor(() -> widget(main) != null && widget(main).getChildCount() == 3);

        // Row 3 of the drawer opens the webcam list, which is polled until three rows are laid
        // out.
        ListView list = list(ContentApp.open(main, 3));
        AppLauncher.waitFor(() -> rows(list).size() == 3);
        // Comparing the whole list's toString fixes the rows' order as well as their names.
        assertEquals("[Cime Caron, Village, Glacier de Péclet]", rows(list).toString());
        // contains checks only the update time within the row's text.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.updateTextView)).getText().toString().contains("10:00"));
        // a Viewsurf webcam: the picture whose id its "last" address gives
        AppLauncher.waitFor(() -> shows(CARON_NEWEST, (ImageView) list.getChildAt(0).findViewById(R.id.image)));

        // Row 1 opens its picture inside the app by swapping the container's fragment, unlike row
        // 2 below.
        list.performItemClick(null, 1, 1);
        ContentApp.idle();
        Fragment picture = ContentApp.inContainer(main);
        assertEquals(WebcamImageFragment_.class, picture.getClass());
        // The picture loads in the background, so the colour check is polled.
        AppLauncher.waitFor(() -> shows(VILLAGE, (ImageView) picture.getView().findViewById(R.id.image)));
        // The action bar takes the opened webcam's name as its title.
        assertEquals("Village", ((android.support.v7.app.AppCompatActivity) main).getSupportActionBar().getTitle());

        // an HTML5 webcam: its page, full screen
        main.onBackPressed();
        ContentApp.idle();
        // Row 2 starts WebcamDetailActivity_ instead of a fragment; its Intent is then launched by
        // hand to read the page its WebView loads.
        list.performItemClick(null, 2, 2);
        ContentApp.idle();
        android.content.Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebcamDetailActivity_.class.getName(), detail.getComponent().getClassName());
        WebView page = (WebView) AppLauncher.start(detail).findViewById(R.id.webview);
        // The query string is cut off before comparing, so only the player page's path is fixed.
        assertEquals("http://cms.example:8080/content/webcams/3/player.html", shadowOf(page).getLastLoadedUrl().replaceFirst("\\?.*", ""));
    }

    @Test
    public void withoutAnAnswerTheListIsEmptyAndTheWidgetShowsItsPlaceholder() throws Exception {
        // Stopped before start, so neither the widget nor the list gets an answer.
        CmsServer.stop();
        FragmentActivity main = ContentApp.start();
        // With nothing served, the flipper holds a single page.
        AppLauncher.waitFor(() -> widget(main) != null && widget(main).getChildCount() == 1);
        // The shadow records which resource the page's drawable was created from, which must be
        // the placeholder.
        assertEquals(R.drawable.widget_placeholder, shadowOf(((ImageView) widget(main).getChildAt(0)).getDrawable()).getCreatedFromResId());

        ListView list = list(ContentApp.open(main, 3));
        // The list's empty view being shown marks its failed load as finished; the wait first
        // needs one to be set.
        AppLauncher.waitFor(() -> list.getEmptyView() != null && list.getEmptyView().isShown());
        assertEquals(0, list.getCount());
    }

    /** The pictures the dashboard's webcam widget turns through. */
    private static ViewGroup widget(FragmentActivity main) {
        // Grid children are matched to Config's widget holders by position; the loop is bounded by
        // the grid's count, so a holder beyond the laid-out cells is never read.
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.dashboardGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Config.getInstance().getWidgetHolders().get(i).getModuleFactory().getKey().equals("webcam")) {
                return (ViewGroup) grid.getChildAt(i).findViewById(R.id.flipper);
            }
        }
        // null while the dashboard has no webcam cell yet, which is why callers test for null
        // before using it.
        return null;
    }

    private static ListView list(Object fragment) {
        return (ListView) ((Fragment) fragment).getView().findViewById(R.id.listView);
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // getChildCount covers only the laid-out rows, not the adapter's count.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    /** Whether the picture shown has that colour in its middle (the list reads pictures as RGB_565). */
    private static boolean shows(int colour, ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Only the centre pixel is read, so only the middle of each served picture has to carry
        // its colour.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is never compared: a channel
        // served as 200 and read back as 197 differs by 3 and passes, while a gap of 9 fails.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((colour >> shift) & 0xFF) - ((shown >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
