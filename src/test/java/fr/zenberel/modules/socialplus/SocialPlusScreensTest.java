/*
 * Drives the social-networks module through its screens in Robolectric, with CmsServer started
 * before each test and stopped after it. Each flow starts the content app and opens drawer row 7,
 * then moves from screen to screen through the helpers. rows waits for a screen's list to reach a
 * row count. click and seeComments tap and return the fragment then in the container. text reads
 * one cell of one row. The widget test instead finds the module's dashboard cell by the position
 * of its widget holder in Config.
 */
package fr.zenberel.modules.socialplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.cms.CmsServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.socialplus.ui.SocialPlusCommentsFragment;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The social networks of the module's source (source 12 of data.xml: Facebook, Twitter and
 * Instagram), from the content app's start (drawer row 7, the dashboard's widget), against the
 * social networks proxy's stand-in (CmsServer's SocialNetworks).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class SocialPlusScreensTest extends ContentJobTest {

    @Before
    public void startTheServer() throws Exception {
        // Started before each test so every flow begins with the served feeds; the no-answer test
        // stops it again itself.
        CmsServer.start();
    }

    @After
    public void tearDown() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void theNetworksOpenTheirFeedWhosePostsOpenTheirComments() throws Exception {
        FragmentActivity main = ContentApp.start();
        // Row 7 of the drawer opens the list of networks, which is awaited until it holds three
        // rows.
        ListView networks = rows(ContentApp.open(main, 7), 3);
        assertEquals("Facebook", text(networks, 0, R.id.titleText));

        // Clicking row 0 replaces the container's fragment with that network's feed, whose list is
        // awaited at two posts.
        ListView posts = rows(click(main, networks, 0), 2);
        assertTrue(ContentApp.inContainer(main) instanceof SocialPlusNetworkFragment);
        assertEquals("Val Thorens a ajouté une photo", text(posts, 0, R.id.messageText));
        assertEquals("120 J'aime · 2 commentaires", text(posts, 0, R.id.infosText));
        // seeComments always taps the first post's button, so these are the comments of post 0.
        ListView comments = rows(seeComments(main, posts), 2);
        assertTrue(ContentApp.inContainer(main) instanceof SocialPlusCommentsFragment);
        assertEquals("Paul Martin", text(comments, 0, R.id.usernameText));
        assertEquals("On arrive samedi", text(comments, 1, R.id.messageText));

        // Instagram shows a media's last two comments and opens them all
        posts = rows(click(main, rows(ContentApp.open(main, 7), 3), 2), 2);
        // The expected text is the plural resource with quantity 1 and 1 as its argument, so it
        // follows the resource's wording rather than a literal.
        assertEquals(main.getResources().getQuantityString(R.plurals.socialplus_network_itemInstagram_seeComments, 1, 1), ((TextView) posts.getChildAt(0).findViewById(R.id.seeCommentsButton)).getText().toString());
        // The opened comments number three, more than the two shown under the media.
        assertEquals("Bravo !", text(rows(seeComments(main, posts), 3), 0, R.id.messageText));
    }

    @Test
    public void theWidgetTurnsThroughTheFollowersOfEachNetwork() throws Exception {
        FragmentActivity main = ContentApp.start();
        // The loop below takes the index of the holder whose module key is socialplus and uses it
        // as the grid's child index, so the grid is read as laid out in holder order.
        ViewGroup grid = (ViewGroup) main.findViewById(fr.zenberel.app.R.id.dashboardGrid);
        int index = 0;
        while (!Config.getInstance().getWidgetHolders().get(index).getModuleFactory().getKey().equals("socialplus")) {
            index++;
        }
        ViewFlipper pages = (ViewFlipper) grid.getChildAt(index).findViewById(fr.zenberel.modules.common.R.id.flipper);
        // The flipper fills in the background; three pages means one per network.
        AppLauncher.waitFor(() -> pages.getChildCount() == 3);
        // A set, because the pages' order is not asserted, only that each network's follower line
        // is among them.
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            shown.add(((TextView) pages.getChildAt(i).findViewById(R.id.titleText)).getText().toString());
        }
        // Each expected line is the string resource filled with the count passed through
        // StringUtils.formatNumber, so a change in number formatting moves both sides alike.
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.socialplus_optionnal_information_facebook, StringUtils.formatNumber("152000"))));
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.socialplus_optionnal_information_twitter, StringUtils.formatNumber("8300"))));
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.socialplus_optionnal_information_instagram, StringUtils.formatNumber("32000"))));
    }

    @Test
    public void withNoAnswerTheFeedSaysSo() throws Exception {
        // Stopped before the app starts, so the feed's request gets no answer.
        CmsServer.stop();
        FragmentActivity main = ContentApp.start();
        // Row 1 opens the second network's feed; rows with a count of 0 returns as soon as the
        // list is empty, because the zero case skips the child check.
        ListView posts = rows(click(main, rows(ContentApp.open(main, 7), 3), 1), 0);
        // The error comes as a toast after the failed request, so it is polled for.
        AppLauncher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.socialplus_error_feed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, posts.getCount());
    }

    /** The list of the screen once it shows that many rows. */
    private static ListView rows(Object screen, int count) throws Exception {
        // screen must be a Fragment whose view holds R.id.listView; the Object parameter accepts
        // whatever ContentApp.open returns.
        ListView list = (ListView) ((Fragment) screen).getView().findViewById(R.id.listView);
        // For a non-zero count it also waits for laid-out children, so getChildAt on the result
        // finds a view; an empty list never has any, hence the count == 0 escape.
        AppLauncher.waitFor(() -> list.getCount() == count && (count == 0 || list.getChildCount() > 0));
        return list;
    }

    private static Fragment click(FragmentActivity main, ListView list, int row) throws Exception {
        // A null view with position and id both equal to row reaches the list's item click
        // listener as a tap on that row.
        list.performItemClick(null, row, row);
        ContentApp.idle();
        // The fragment read after ContentApp.idle is what callers treat as the screen the tap
        // opened.
        return ContentApp.inContainer(main);
    }

    /** Taps the comments button of the first post. */
    private static Fragment seeComments(FragmentActivity main, ListView posts) throws Exception {
        // getChildAt(0) needs the first post laid out, which rows waited for.
        posts.getChildAt(0).findViewById(R.id.seeCommentsButton).performClick();
        ContentApp.idle();
        return ContentApp.inContainer(main);
    }

    private static String text(ListView list, int row, int id) {
        // The row view is built afresh from the adapter with no recycled view, so its text can be
        // read even when that row is off screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
