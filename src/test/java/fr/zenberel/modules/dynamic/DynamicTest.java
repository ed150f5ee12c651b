/*
 * Drives the dynamic module through the whole app against CmsServer, which is started before and
 * stopped after every test. The first test opens the category tree, descends into subcategories
 * and item lists, and opens a webcam's picture. The second stops the server first and expects an
 * empty tree. The helpers tap a row, wait until the opened list has rows, and read the visible
 * rows' texts, because loading is asynchronous.
 */
package fr.zenberel.modules.dynamic;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cms.CmsServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.modules.common.webcam.WebcamImageFragment_;
import fr.zenberel.modules.dynamic.ui.DynamicCategoryListFragment_;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dynamic module (the drawer's agenda) as the content back end (CmsServer) serves its tree and items. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class DynamicTest extends ContentJobTest {

    @Before
    public void start() throws Exception {
        CmsServer.start();
    }

    @After
    public void stop() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void theCategoriesListTheirItemsWhichOpenTheirTarget() throws Exception {
        FragmentActivity main = ContentApp.start();
        ListView tree = list(ContentApp.open(main, 5));
        // The tree fills asynchronously from the server, so the test waits for its three rows
        // before reading them.
        AppLauncher.waitFor(() -> tree.getChildCount() == 3);
        assertEquals("[Agenda, Infos pratiques, Webcams]", rows(tree, R.id.title).toString());

        // a category of categories
        ListView practical = open(main, tree, 1);
        assertEquals("[Bien-être, Plans et liens]", rows(practical, R.id.title).toString());
        // Back returns to the tree, and the same tree ListView is tapped again below.
        main.onBackPressed();

        // events, by their start date as the category sorts them
        ListView agenda = open(main, tree, 0);
        // The agenda is shown by the category list fragment, the same fragment as the tree.
        assertEquals(DynamicCategoryListFragment_.class, ContentApp.inContainer(main).getClass());
        assertEquals("[Ski nocturne, Festival Rock the Pistes]", rows(agenda, R.id.title).toString());
        main.onBackPressed();

        ListView webcams = open(main, tree, 2);
        assertEquals("[Glacier de Péclet, Village]", rows(webcams, R.id.title).toString());
        // In a webcam row the category view holds the webcam's own subtitle, such as its altitude.
        assertEquals("[3 400 m, Place centrale]", rows(webcams, R.id.category).toString());
        // a webcam: its picture, titled as the webcam is
        webcams.performItemClick(null, 1, 1);
        ContentApp.idle();
        assertEquals(WebcamImageFragment_.class, ContentApp.inContainer(main).getClass());
        // The action bar title is set after the picture fragment appears, so the test polls for
        // it.
        AppLauncher.waitFor(() -> "Village".equals(((AppCompatActivity) main).getSupportActionBar().getTitle()));
    }

    @Test
    public void withoutAnAnswerTheTreeIsEmpty() throws Exception {
        // Stopping the server before the app starts means the tree's request gets no answer. The
        // @After stop then runs as well.
        CmsServer.stop();
        ListView tree = list(ContentApp.open(ContentApp.start(), 5));
        // The tree is only known to have given up once its empty view is attached and shown.
        AppLauncher.waitFor(() -> tree.getEmptyView() != null && tree.getEmptyView().isShown());
        assertEquals(0, tree.getCount());
    }

    /** Taps row N of the list and returns the list it opens, once filled. */
    private static ListView open(FragmentActivity main, ListView list, int row) throws Exception {
        // Tapping goes through the ListView's click handling with no row view, and idle then lets
        // the fragment transaction run.
        list.performItemClick(null, row, row);
        ContentApp.idle();
        ListView opened = list(ContentApp.inContainer(main));
        // Waits for laid-out rows, since rows reads getChildAt and would find nothing before
        // layout.
        AppLauncher.waitFor(() -> opened.getChildCount() > 0);
        return opened;
    }

    private static ListView list(Object fragment) {
        return (ListView) ((Fragment) fragment).getView().findViewById(R.id.listView);
    }

    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts laid-out rows only, so a list longer than the screen would be cut
        // to its visible part.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
