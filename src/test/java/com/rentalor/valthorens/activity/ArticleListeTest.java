/*
 * Walks the article list screens from a root button: the resort's categories, then a subcategory,
 * then its articles, then one article's detail. Each step taps a row, takes the activity that the
 * previous screen recorded as started, and starts it. So a screen is reached only through the
 * screen before it, and its titles and row counts are checked on the way. One test feeds a
 * location fix before a list opens to check the row order. Another stops the server to check that
 * a tap with no answer leaves the user on the same list.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.ski2.Ski2Server;
import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ArticleListeTest extends JobTest {

    /**
     * Idles first so that rows the screen loaded are in the list before it is read; callers call
     * it again after each tap instead of keeping the old reference.
     */
    private static ListView rows(ArticleListe screen) {
        idle();
        return (ListView) screen.findViewById(R.id.articleslist);
    }

    /**
     * getChildAt reads a laid-out child view, so i must be a row that is currently on screen, not
     * just an adapter position.
     */
    private static String title(ListView rows, int i) {
        return text(rows.getChildAt(i).findViewById(R.id.wctitle));
    }

    /** The resort's categories, the "Eat and drink" ones, and the list of those at row. */
    private static ArticleListe restaurants() throws Exception {
        ArticleListe categories = (ArticleListe) fromRoot(R.id.btn5id);
        assertEquals("The resort", text(categories, R.id.artsectiontitle));
        assertEquals(3, rows(categories).getCount());
        assertEquals("Eat and drink", title(rows(categories), 1));
        // The tap only records the start of the next screen; started() fetches that record and
        // AppLauncher.start brings the activity up.
        tapRow(rows(categories), 1);
        ArticleListe subcategories = (ArticleListe) AppLauncher.start(started(categories));
        assertEquals("Eat and drink", text(subcategories, R.id.artsectiontitle));
        assertEquals("Restaurants", title(rows(subcategories), 0));
        return subcategories;
    }

    @Test
    public void categoryListsLeadToTheServedArticle() throws Exception {
        ArticleListe subcategories = restaurants();
        tapRow(rows(subcategories), 0);
        ArticleListe articles = (ArticleListe) AppLauncher.start(started(subcategories));
        assertEquals(2, rows(articles).getCount());
        assertEquals("Savoy fondue evening", title(rows(articles), 1));
        assertEquals("Booking at the tourist office", text(rows(articles).getChildAt(1).findViewById(R.id.wcsubtitle)));

        // Row 1 is the fondue evening checked above, so the detail must show the same title.
        tapRow(rows(articles), 1);
        ArticleDetail detail = (ArticleDetail) AppLauncher.start(started(articles));
        assertEquals("Savoy fondue evening", text(detail, R.id.res1detailtitle));
        assertNotNull("picture from the media host", ((ImageView) detail.findViewById(R.id.res1detailpicid)).getDrawable());
    }

    @Test
    public void aFixThatComesOnceTheListIsOpenPutsTheNearestArticleFirst() throws Exception {
        ArticleListe categories = (ArticleListe) fromRoot(R.id.btn5id);
        // by the Plein Sud desk
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.2931);
        fix.setLongitude(6.5791);
        // The fix is delivered while the category list is already open, before its row 2 is
        // tapped, so the articles list opened next sorts by that fix.
        AppLauncher.locate(categories, fix);
        tapRow(rows(categories), 2);
        ArticleListe articles = (ArticleListe) AppLauncher.start(started(categories));
        assertEquals("Plein Sud ski pass desk", title(rows(articles), 0));
    }

    @Test
    public void noAnswerKeepsTheList() throws Exception {
        ArticleListe subcategories = restaurants();
        // The server is stopped only after restaurants() has loaded both list screens, so only the
        // tap's own request goes unanswered.
        Ski2Server.stop();
        // Kept so that a different latest dialog after the tap proves a loader was shown for the
        // request.
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(rows(subcategories), 0);
        settle();
        assertNotSame("the loader ran", before, ShadowDialog.getLatestDialog());
        // Null means the failed request started no screen and the subcategory list stays in front.
        assertNull(shadowOf(subcategories).getNextStartedActivity());
    }
}
