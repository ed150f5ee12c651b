/*
 * Runs whole user tasks of the content app against CmsServer. Each test starts the server before
 * it and stops it after, and calls ContentApp.start to get the main screen. The tasks covered are
 * refreshing the start data, the store update prompt, search and article screens, push
 * registration and messages, the notification inbox, and the settings. Tests that need a fresh
 * start call restart() to reset the process and create the application again. Helpers drive the
 * drawer's search and then tap results by their rank among the "Articles" entries. until() and
 * AppLauncher.waitFor poll a condition while the app runs, rather than asserting right away.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cms.CmsServer;
import com.example.cms.Push;
import com.fasterxml.jackson.databind.JsonNode;
import com.rentalor.valthorens.AppLauncher;
import de.greenrobot.event.EventBus;

import fr.zenberel.app.ad.AdService;
import fr.zenberel.app.push.GcmIntentService;
import fr.zenberel.app.search.core.model.SearchableItem;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.notification.core.PushMessagesRefreshedEvent;
import fr.zenberel.modules.common.notification.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.common.settings.ui.SettingsActivity_;
import fr.zenberel.modules.common.utils.StorageUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The content app's own jobs against the content back end's stand-in (CmsServer): the start and
 * its refreshed data, the search and the articles, push, the notifications inbox, the settings.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class CoreJobsTest extends ContentJobTest {

    /**
     * Gives the update test an empty directory for its edited copy of the server data; it is
     * deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read once per test instance and shared by the tests and instance helpers as the application
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Started anew for each test, so a test that stops the server early does not affect the next
     * one.
     */
    @Before
    public void startTheServer() throws Exception {
        CmsServer.start();
    }

    @After
    public void stopTheServer() throws Exception {
        CmsServer.stop();
    }

    @Test
    public void theStartFetchesTheNewDataWhoseAdTheNextStartShows() throws Exception {
        // Waits until the refreshed data.xml names interstitial_2. At that point the fetched data,
        // not the shipped asset, is what the app has stored.
        ContentApp.start(); // the data the app ships: last winter's campaign is over
        File data = StorageUtil.privateFile(app, "data.xml");
        until(() -> data.isFile() && new String(Files.readAllBytes(data.toPath()), "UTF-8").contains("interstitial_2"));
        // the ad's service, which the app starts once the data is in (the launcher runs a service once a JVM)
        Robolectric.buildService(AdService.class, new Intent(app, AdService.class)).create().startCommand(0, 1);
        // The downloaded ad goes under external files, in ads/ named after its id.
        File ad = new File(app.getExternalFilesDir(null), "ads/interstitial_2");
        until(ad::isFile);
        String served = new String(Files.readAllBytes(data.toPath()), "UTF-8");
        String shipped = new String(Files.readAllBytes(Paths.get("src/main/assets/data.xml")), "UTF-8");
        // Everything from <sources> onward must match the shipped asset, so the refresh changed
        // only the part before it.
        assertEquals(shipped.substring(shipped.indexOf("<sources>")), served.substring(served.indexOf("<sources>")));

        // The next start has to read the stored data to show the interstitial. Its close button,
        // its 90-pixel-wide background and its click, which opens the festival page, prove that it
        // did.
        restart();
        Activity splash = AppLauncher.start(launcher());
        until(() -> splash.findViewById(R.id.close_button).isShown());
        assertEquals(90, ((BitmapDrawable) splash.getWindow().getDecorView().getBackground()).getBitmap().getWidth());
        splash.findViewById(R.id.clickable_area).performClick();
        ContentApp.idle();
        assertEquals("http://www.valthorens.example/festival/", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewerVersionOnTheStoreAsksForTheUpdate() throws Exception {
        Path data = folder.getRoot().toPath();
        // Files.walk lists each directory before its contents, so every target directory exists by
        // the time its files are copied. The root maps to the temp folder itself, because
        // relativize gives an empty path.
        try (Stream<Path> files = Files.walk(Paths.get(CmsServer.DATA))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(Paths.get(CmsServer.DATA).relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Overwrites app.xml in the copy with a store version of 7.1 and an ad whose end date is
        // already past.
        Files.write(data.resolve("cms/app.xml"), ("<app><lastVersionAndroid>7.1</lastVersionAndroid><ad><url>x</url>"
                + "<startDate>0</startDate><endDate>1</endDate><version>1</version></ad></app>").getBytes("UTF-8"));
        CmsServer.start(data.toFile());
        ContentApp.start();
        // Waits until the stored data holds the new version number, so the next start can compare
        // against it.
        AppLauncher.waitFor(() -> new String(Files.readAllBytes(StorageUtil.privateFile(app, "data.xml").toPath()), "UTF-8").contains("7.1"));

        restart();
        FragmentActivity main = ContentApp.start();
        // The latest dialog after the start must be the obsolete-version prompt, and its positive
        // button opens the store details page for the app's package.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rest_errorObsoleteVersion), shadowOf(update).getTitle().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentApp.idle();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=com.rentalor.valthorens"));
    }

    @Test
    public void theSearchFindsTheArticlesWithAllItsWordsAndOpensThemWithTheirLinks() throws Exception {
        FragmentActivity main = ContentApp.start();
        // The two words differ in case and order from the title and still match only one article,
        // so every word must appear in it, in any order and any case.
        assertEquals(Arrays.asList("Spa des Cimes"), search(main, "cimes SPA"));
        Activity spa = open(main, 0);
        AppLauncher.waitFor(() -> "Spa des Cimes".equals(text(spa, R.id.titleText)));
        assertEquals(2, ((android.view.ViewGroup) spa.findViewById(R.id.imagesFlipper)).getChildCount());
        // Entries line up by index with rows: tapping each contact row must start an activity
        // whose decoded data is the matching link.
        String[] links = {"tel:0479000102", "mailto:spa@valthorens.example", "http://spa.valthorens.example/"};
        int[] rows = {R.id.phoneLayout, R.id.mailLayout, R.id.urlLayout};
        for (int i = 0; i < rows.length; i++) {
            spa.findViewById(rows[i]).performClick();
            assertEquals(links[i], Uri.decode(shadowOf(spa).getNextStartedActivity().getDataString()));
        }

        // "pistes" matches three articles, and they are returned in the order the result list
        // shows them.
        assertEquals(Arrays.asList("Festival Rock the Pistes", "Spa des Cimes", "Plan des pistes"), search(main, "pistes"));
        Activity festival = open(main, 0);
        AppLauncher.waitFor(() -> "Festival Rock the Pistes".equals(text(festival, R.id.titleText)));
        assertEquals("Place Caron\n73440 Val Thorens", text(festival, R.id.addressText));
        // The description text is read as a Spanned; the first URLSpan found in characters 0 to
        // 1000 must carry the festival link.
        URLSpan link = ((Spanned) ((TextView) festival.findViewById(R.id.descriptionText)).getText()).getSpans(0, 1000, URLSpan.class)[0];
        assertEquals("http://www.valthorens.example/festival/", link.getURL());
        AppLauncher.waitFor(() -> ((ImageView) festival.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) festival.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth() == 160);

        Activity plan = open(main, 2);
        File pdf = new File(CmsServer.DATA, "cms/media/plan-des-pistes.pdf");
        // Opening the piste map starts a download; the saved file must be exactly as long as the
        // served PDF.
        AppLauncher.waitFor(() -> new DownloadManager(plan).fileIsDownloaded(pdf.getName()));
        assertEquals(pdf.length(), new File(new DownloadManager(plan).getFile(pdf.getName())).length());
    }

    @Test
    public void anEmptySearchFindsNothingAndAnArticleWithoutAnswerSaysSo() throws Exception {
        FragmentActivity main = ContentApp.start();
        // An empty query ends on a result screen with no articles, which search() detects through
        // the noData view.
        assertEquals(new ArrayList<String>(), search(main, ""));

        assertEquals(Arrays.asList("Ski nocturne"), search(main, "nocturne"));
        // The search results are already listed; stopping the server now makes only the article's
        // own request fail.
        CmsServer.stop();
        Activity article = open(main, 0);
        AppLauncher.waitFor(() -> article.findViewById(R.id.noData).isShown());
    }

    @Test
    public void theAppRegistersForPushAndAMessageShowsAndOpensItsArticle() throws Exception {
        FragmentActivity main = ContentApp.start();
        // Exactly one device registration must reach the server, sending platform, locale and
        // enabled state together.
        AppLauncher.waitFor(() -> Push.REGISTERED.size() == 1);
        JsonNode device = Push.REGISTERED.values().iterator().next();
        assertEquals("ANDROID en true", device.get("platform").asText() + " " + device.get("locale").asText() + " " + device.get("enabled"));

        // Google's part: the GCM message of push message 2
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("id", "2").putExtra("cid", "2").putExtra("message", "Le festival revient"));
        run(GcmIntentService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppLauncher.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Le festival revient", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent starts a screen that in turn starts the article; both
        // starts are recorded and have to be launched by hand.
        Activity tapped = AppLauncher.start(shadowOf(shown.contentIntent).getSavedIntent());
        AppLauncher.waitFor(() -> shadowOf(tapped).peekNextStartedActivity() != null);
        Activity article = AppLauncher.start(shadowOf(tapped).getNextStartedActivity());
        AppLauncher.waitFor(() -> "Festival Rock the Pistes".equals(text(article, R.id.titleText)));
    }

    @Test
    public void theInboxListsTheMessagesNewestFirstAndOpensTheirTarget() throws Exception {
        FragmentActivity main = ContentApp.start();
        Toolbar bar = (Toolbar) main.findViewById(R.id.action_bar);
        // The inbox opens from the toolbar item's action view, not from an options-menu callback.
        bar.getMenu().findItem(R.id.menuNotification).getActionView().performClick();
        ContentApp.idle();
        Fragment inbox = ContentApp.inContainer(main);
        assertTrue(inbox instanceof NotificationCategoriesPagerFragment_);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) inbox.getView().findViewById(R.id.viewPager);
        // Waits until the pager has three pages loaded from the server before it reads page titles
        // or rows.
        AppLauncher.waitFor(() -> pages.getAdapter().getCount() == 3);
        assertEquals("Enneigement", pages.getAdapter().getPageTitle(1).toString());
        ContentApp.idle();
        ListView all = (ListView) pages.findViewById(R.id.listView);
        // Row 0 is the latest message and row 1 the older one, so the list shows the newest first.
        assertEquals("Le festival Rock the Pistes revient en mars", text(all.getChildAt(0), R.id.content));
        assertEquals("Ouverture de la station samedi 5 décembre !", text(all.getChildAt(1), R.id.content));

        all.performItemClick(all.getChildAt(0), 0, 0);
        ContentApp.idle();
        assertEquals("fr.zenberel.modules.common.article.SimpleArticleActivity_",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInboxOpenedWithoutMessagesSaysSoAndShowsThePagesOfARefresh() throws Exception {
        // Stopping before the start means nothing has been fetched or stored, so the inbox has no
        // message to show.
        CmsServer.stop(); // no answer: nothing is kept yet
        FragmentActivity main = ContentApp.start();
        ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menuNotification).getActionView().performClick();
        ContentApp.idle();
        View inbox = ContentApp.inContainer(main).getView();
        View pages = inbox.findViewById(R.id.viewPager), none = inbox.findViewById(R.id.no_notif_tv);
        AppLauncher.waitFor(() -> none.isShown() && !pages.isShown());

        CmsServer.start();
        // Posting the refresh event, with the server answering again, must swap the empty notice
        // for the pages.
        EventBus.getDefault().post(new PushMessagesRefreshedEvent()); // a message page's refresh
        AppLauncher.waitFor(() -> pages.isShown() && !none.isShown());
    }

    @Test
    public void theSettingsGiveTheServerTheLanguageAndCategoriesAndOpenTheTermsAndTheContact() throws Exception {
        FragmentActivity main = ContentApp.start();
        AppLauncher.waitFor(() -> Push.REGISTERED.size() == 1);
        ListView drawer = ContentApp.openDrawer(main);
        // Row 18 of the drawer's adapter is the settings entry; the click only records the
        // activity start.
        drawer.performItemClick(drawer.getAdapter().getView(18, null, drawer), 18, 18);
        ContentApp.idle();
        // The recorded intent is used to build and set up the settings activity through a
        // controller, so the test can later pause and stop it.
        ActivityController<SettingsActivity_> controller = Robolectric.buildActivity(SettingsActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
        SettingsActivity_ settings = controller.get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // the categories the push service gives
        AppLauncher.waitFor(() -> screen.findPreference("push_category_2") != null);
        assertEquals("Événements", screen.findPreference("push_category_2").getTitle().toString());

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference(settings.getString(R.string.preference_cgu_key)));
        assertEquals("http://cms1.content-server.example:8080/portal/api/eula/26?lang=en",
                shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference(settings.getString(R.string.preference_contact_key)));
        assertEquals("mailto:contact@valthorens.example", Uri.decode(shadowOf(settings).getNextStartedActivity().getDataString()));

        ((CheckBoxPreference) screen.findPreference("push_category_1")).setChecked(false);
        ((ListPreference) screen.findPreference(settings.getString(R.string.preference_language_key))).setValue("fr");
        ((ListPreference) screen.findPreference(settings.getString(R.string.preference_season_key))).setValue("summer");
        // Pausing and stopping the settings screen sends the changes. The registration then
        // reports locale fr and categories [0,2], which means category 1 is dropped.
        controller.pause().stop();
        AppLauncher.waitFor(() -> Push.REGISTERED.values().iterator().next().get("locale").asText().equals("fr"));
        assertEquals("[0,2]", Push.REGISTERED.values().iterator().next().get("registeredCategories").toString());

        // After a new start, the drawer item at position 10 is checked for source id 113.
        restart();
        main = ContentApp.start();
        drawer = ContentApp.openDrawer(main);
        assertEquals(Long.valueOf(113), ((MenuHolder) drawer.getAdapter().getItem(10)).getArgs().getSourceId());
    }

    /** A new process, as when the user starts the app again. */
    private void restart() throws Exception {
        // Resets the process state, then calls onCreate on the same application object so that it
        // initializes as on a cold start.
        ContentApp.newProcess();
        ((CMSApplication_) app).onCreate();
    }

    /** Runs the service the app started (the host only records it), on its own thread. */
    private void run(Class<? extends Service> service) {
        ShadowApplication started = shadowOf((Application) app);
        // Any started service with another class is taken off the queue so it does not block the
        // wait. Only a matching intent ends the wait, and it stays queued so it can be read below.
        AppLauncher.waitFor(() -> {
            Intent next = started.peekNextStartedService();
            if (next != null && !next.getComponent().getClassName().equals(service.getName())) {
                started.getNextStartedService(); // another one's
                return false;
            }
            return next != null;
        });
        // Builds the service with the recorded intent and starts it with flags 0 and start id 1.
        Robolectric.buildService(service, started.getNextStartedService()).create().startCommand(0, 1);
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).setClassName(app, SplashscreenActivity_.class.getName());
    }

    /** Types the words in the drawer's search field and submits them; the results' names. */
    private static List<String> search(FragmentActivity main, String words) throws Exception {
        // Kept so that the wait can require a new fragment in the container, not the screen that
        // was there before the search.
        Fragment before = ContentApp.inContainer(main);
        ContentApp.openDrawer(main);
        EditText field = (EditText) main.findViewById(R.id.searchEditText);
        field.setText(words);
        // Sends IME_ACTION_DONE to the field, which is how the typed query gets submitted.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // a new result screen, with the articles found or none
        until(() -> ContentApp.inContainer(main) != before && (!found(main).isEmpty() || ContentApp.inContainer(main).getView().findViewById(R.id.noData).isShown()));
        return found(main);
    }

    private static List<String> found(FragmentActivity main) {
        StickyListHeadersListView list = (StickyListHeadersListView) ContentApp.inContainer(main).getView().findViewById(R.id.stickyList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchableItem item = (SearchableItem) list.getAdapter().getItem(i);
            // Only items in the "Articles" group are kept, so the app's own entries in the same
            // list are not counted.
            if (item.getGroupName().equals("Articles")) names.add(item.getName());
        }
        return names;
    }

    /** Taps result N of the search (after the app's own entries) and returns the screen it opens. */
    private static Activity open(FragmentActivity main, int article) throws Exception {
        StickyListHeadersListView list = (StickyListHeadersListView) ContentApp.inContainer(main).getView().findViewById(R.id.stickyList);
        int row = -1;
        // found counts the Articles items seen so far and row keeps the last one's index. For
        // example, with items [entry, entry, Article, Article] and article 1, row is 2 when found
        // reaches 0 and 3 when it reaches 1, and the loop stops there. The list must hold at least
        // article+1 articles.
        for (int i = 0, found = -1; found < article; i++) {
            if (((SearchableItem) list.getAdapter().getItem(i)).getGroupName().equals("Articles")) {
                found++;
                row = i;
            }
        }
        ListView wrapped = list.getWrappedList();
        // The click goes to the list that the sticky-header view wraps, at the adapter position,
        // and that index also picks the child view.
        wrapped.performItemClick(wrapped.getChildAt(row), row, row);
        ContentApp.idle();
        return AppLauncher.start(shadowOf(main).getNextStartedActivity());
    }

    /** Runs the app (its clock too) until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Idles at most 80 times and stops as soon as the condition holds. A condition that is
        // already true needs no idle, and one that is still false after 80 passes fails the final
        // assert.
        for (int i = 0; i < 80 && !condition.call(); i++) {
            ContentApp.idle();
        }
        assertTrue(condition.call());
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // A missing or hidden view gives null, so assertions treat text that cannot be seen the
        // same as absent text.
        return view == null || !view.isShown() ? null : view.getText().toString();
    }
}
