/*
 * Types words into the search screen opened from Root, follows the search button to the results,
 * and returns the results list after idling. One test opens an article and then a slope on the map
 * from the results; the other checks that an empty search lists nothing.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.R;

import org.junit.Test;

public class SearchTest extends JobTest {

    private static ListView search(String words) throws Exception {
        Search search = (Search) fromRoot(R.id.btn8id);
        ((EditText) search.findViewById(R.id.searchtv)).setText(words);
        SearchResults results = (SearchResults) tapAndFollow(search, search.findViewById(R.id.buttonsearchid));
        idle();
        return (ListView) results.findViewById(R.id.srlist);
    }

    @Test
    public void resultsOpenTheArticleAndTheSlopeOnTheMap() throws Exception {
        ListView rows = search("Roc Noir");
        assertEquals(2, rows.getCount());
        assertEquals("Slalom cup", text(rows.getChildAt(0).findViewById(R.id.srtype)));
        assertEquals("S3", text(rows.getChildAt(1).findViewById(R.id.srtype)));
        // The list's context is the results screen, which is the screen that starts whatever the
        // rows open.
        SearchResults results = (SearchResults) rows.getContext();

        tapRow(rows, 0);
        ArticleDetail article = (ArticleDetail) AppLauncher.start(started(results));
        assertEquals("Slalom cup", text(article, R.id.res1detailtitle));

        // Row 1, typed S3, must open the map with the slope of that name selected.
        tapRow(rows, 1);
        Map map = (Map) AppLauncher.start(started(results));
        assertEquals("Roc Noir", map.slopeSelected.getName());
    }

    @Test
    public void emptySearchFindsNothing() throws Exception {
        assertEquals(0, search("").getCount());
    }
}
