/*
 * Runs CacheManager.execute under each CacheStrategy, with a fake web service and a recording
 * callback, then checks what was delivered, from where, and what the store kept. The fake counts
 * its calls and throws an IOException when given no answer. The callback records each delivery as
 * a cache: or ws: prefix plus the article name, and keeps failures apart. All tests share one key.
 * The date passed to execute is now plus a number of minutes, which is how a stored copy is made
 * to look older.
 */
package fr.zenberel.modules.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.article.core.ArticleFetchedEvent;
import fr.zenberel.modules.common.article.core.model.ComplexArticle;
import fr.zenberel.modules.common.article.core.model.OpenHour;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** How each cache strategy mixes what the cache holds with a call to the web service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CacheManagerTest {

    private static final String KEY = "Article_42";
    private static final long MINUTE = 60 * 1000L;

    private CacheManager cacheManager;
    private final List<String> delivered = new ArrayList<>();
    private final List<Exception> failures = new ArrayList<>();
    private int calls;

    private final CacheManager.CacheCallback<ArticleFetchedEvent> callback = new CacheManager.CacheCallback<ArticleFetchedEvent>() {
        @Override
        public void onRetrieveData(ArticleFetchedEvent data, boolean fromCache) {
            delivered.add((fromCache ? "cache:" : "ws:") + data.getArticle().getName());
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            failures.add(e);
        }
    };

    @Before
    public void setUp() {
        // the plain bean runs execute on the calling thread
        cacheManager = new CacheManager();
        // The bean is built with new, without generated injection, so its context is set by hand.
        cacheManager.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an article with a zoned date and a mutable list of days inside a list of open hours,
     * so that storing and reading back can be checked on nested values.
     */
    private static ArticleFetchedEvent article(String name) {
        ComplexArticle article = new ComplexArticle();
        article.setName(name);
        article.setStartEventDate(new DateTime(2016, 2, 19, 10, 30, DateTimeZone.forOffsetHours(1)));
        // lists as the JSON converter makes them
        List<OpenHour> openHours = new ArrayList<>();
        openHours.add(new OpenHour(1L, new DateTime(2016, 1, 1, 0, 0), null,
                new ArrayList<>(Arrays.asList("MONDAY", "FRIDAY")), "Fermé à midi"));
        article.setOpenHours(openHours);
        return new ArticleFetchedEvent(article);
    }

    private CacheManager.AsyncExecutor<ArticleFetchedEvent> webService(final String name) {
        return new CacheManager.AsyncExecutor<ArticleFetchedEvent>() {
            @Override
            public ArticleFetchedEvent execute() throws Exception {
                calls++;
                if (name == null) {
                    throw new IOException("server down");
                }
                return article(name);
            }
        };
    }

    /**
     * With minutesLater at 9 or 11, the stored copy looks 9 or 11 minutes old to the strategy.
     */
    private void execute(CacheStrategy strategy, String answer, long minutesLater) {
        cacheManager.execute(KEY, strategy, ArticleFetchedEvent.class, webService(answer), callback,
                new Date(System.currentTimeMillis() + minutesLater * MINUTE));
    }

    @Test
    public void cacheThenAsyncGivesTheStoredCopyThenTheFreshOneWhichIsKept() {
        execute(CacheStrategy.CACHE_THEN_ASYNC, "Hôtel du Col", 0);
        // On an empty store, the first run gets only the web service's answer, and that answer is
        // stored.
        assertEquals(Arrays.asList("ws:Hôtel du Col"), delivered);

        // the store is closed at each start of the app: what it holds stays
        cacheManager.closeDb();
        delivered.clear();
        execute(CacheStrategy.CACHE_THEN_ASYNC, "Hôtel des Cimes", 0);
        // The second run delivers the stored copy first, then the fresh answer, which replaces it
        // in the store.
        assertEquals(Arrays.asList("cache:Hôtel du Col", "ws:Hôtel des Cimes"), delivered);

        // Reading back proves that the zoned date and the nested list of days survived storage.
        ArticleFetchedEvent stored = cacheManager.get(KEY, ArticleFetchedEvent.class);
        ComplexArticle article = (ComplexArticle) stored.getArticle();
        assertEquals("Hôtel des Cimes", article.getName());
        assertEquals(new DateTime(2016, 2, 19, 10, 30, DateTimeZone.forOffsetHours(1)), article.getStartEventDate());
        assertEquals(Arrays.asList("MONDAY", "FRIDAY"), article.getOpenHours().get(0).getDays());
    }

    @Test
    public void asyncIfNeededCallsTheWebServiceOnlyOnceTheCopyIsTenMinutesOld() {
        // ASYNC_ONLY still stores its answer, which seeds the cache for the runs below.
        execute(CacheStrategy.ASYNC_ONLY, "Chalet", 0);
        delivered.clear();
        calls = 0;

        // Nine minutes on, the copy is recent enough: it is delivered and the web service is not
        // called.
        execute(CacheStrategy.ASYNC_IF_NEEDED, "Chalet rénové", 9);
        assertEquals(Arrays.asList("cache:Chalet"), delivered);
        assertEquals(0, calls);

        delivered.clear();
        // At eleven minutes it is too old. Only the fresh answer comes, from one call, with no
        // cached copy first.
        execute(CacheStrategy.ASYNC_IF_NEEDED, "Chalet rénové", 11);
        assertEquals(Arrays.asList("ws:Chalet rénové"), delivered);
        assertEquals(1, calls);
    }

    @Test
    public void asyncIfNoCacheAndNoCacheStrategies() {
        execute(CacheStrategy.NO_CACHE, "Refuge", 0);
        assertEquals(Arrays.asList("ws:Refuge"), delivered);
        // NO_CACHE delivers the answer but stores nothing under the key.
        assertFalse(cacheManager.exists(KEY));

        delivered.clear();
        execute(CacheStrategy.ASYNC_IF_NO_CACHE, "Refuge", 0);
        execute(CacheStrategy.ASYNC_IF_NO_CACHE, "Refuge neuf", 0);
        // ASYNC_IF_NO_CACHE calls the web service only while the key is missing, so the second run
        // gets the stored copy. calls is 2 because the NO_CACHE run counted too.
        assertEquals(Arrays.asList("ws:Refuge", "cache:Refuge"), delivered);
        assertEquals(2, calls);
    }

    @Test
    public void aFailedCallIsReportedOnlyWhenNothingCameFromTheCache() {
        execute(CacheStrategy.CACHE_THEN_ASYNC, null, 0);
        // With an empty store, a failure reaches onDataNotRetrieved with the original exception,
        // and nothing is stored.
        assertTrue(delivered.isEmpty());
        assertEquals(1, failures.size());
        assertEquals("server down", failures.get(0).getMessage());
        assertNull(cacheManager.get(KEY, ArticleFetchedEvent.class));

        failures.clear();
        execute(CacheStrategy.ASYNC_ONLY, "Gîte", 0);
        delivered.clear();
        execute(CacheStrategy.CACHE_THEN_ASYNC, null, 0);
        // Once a copy is stored, the same failure is silent: the callback already got the cached
        // article, so no failure is reported.
        assertEquals(Arrays.asList("cache:Gîte"), delivered);
        assertTrue(failures.isEmpty());
    }
}
