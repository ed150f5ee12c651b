/*
 * Tests the video module as opened from drawer row 4 of the content app against VideoServer, which
 * is started before each test and stopped after it. Each screen is reached by clicking a row in
 * the list before it and reading the fragment then in the container. rows() waits until a list has
 * the expected count before any row is read. One test changes source 4's config to switch the
 * platform before it opens the module. Other tests check the dashboard widget and the error shown
 * when the server does not answer.
 */
package fr.zenberel.modules.video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.video.VideoServer;
import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.common.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.ui.ChannelFragment;
import fr.zenberel.modules.video.ui.PlaylistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The videos module from the content app's start (drawer row 4, source 4 of data.xml: a YouTube
 * channel), against the replacement of the YouTube and Dailymotion APIs (VideoServer).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class VideosTest extends ContentJobTest {

    @Before
    public void startTheServer() throws Exception {
        VideoServer.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoServer.stop();
    }

    @Test
    public void aYoutubeChannelListsItsPlaylistsWhoseVideosOpenThePlayer() throws Exception {
        FragmentActivity main = ContentApp.start();
        // The channel lists two playlists. The text of row 1's overlay, 2, is checked beside the
        // name and description of row 0.
        ListView playlists = rows(ContentApp.open(main, 4), 2);
        assertEquals("Freeride", text(playlists, 0, R.id.name));
        assertEquals("Val Thorens", text(playlists, 0, R.id.description));
        assertEquals("2", text(playlists, 1, R.id.pictureOverlayText));

        ListView videos = rows(click(main, playlists, 0), 3);
        assertTrue(ContentApp.inContainer(main) instanceof PlaylistFragment);
        assertEquals("Face nord de la cime Caron", text(videos, 0, R.id.titleText));
        assertEquals("4:13", text(videos, 0, R.id.lengthText));
        // Lengths under an hour are shown as minutes:seconds, and longer ones get an hours field,
        // as 1:02:03 shows.
        assertEquals("1:02:03", text(videos, 2, R.id.lengthText));
        assertPicture((ImageView) videos.getChildAt(0).findViewById(R.id.pictureImage));

        // Clicking a video starts the YouTube player activity with that video's id, and no
        // fragment changes.
        videos.performItemClick(null, 1, 1);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoYoutubeActivity_.class.getName(), player.getComponent().getClassName());
        assertEquals("fr2Bouquet0", player.getStringExtra("videoId"));
    }

    @Test
    public void aDailymotionUserListsItsPlaylistWhoseVideosPlayInTheWebView() throws Exception {
        FragmentActivity main = ContentApp.start();
        // Changing source 4's args before the module is opened makes it read the Dailymotion
        // platform and channel id instead of its YouTube settings.
        ConfigArgs source = Config.getInstance().getSourcesArgs().get(4);
        source.put("plateform", "dailymotion");
        source.put("channelId", "valthorens");
        ListView playlists = rows(ContentApp.open(main, 4), 1);
        assertEquals("Panoramas", text(playlists, 0, R.id.name));
        assertEquals("3", text(playlists, 0, R.id.pictureOverlayText));

        // newest first
        ListView videos = rows(click(main, playlists, 0), 3);
        assertEquals("Coucher de soleil", text(videos, 0, R.id.titleText));
        assertEquals("4:02", text(videos, 0, R.id.lengthText));
        assertTrue(text(videos, 0, R.id.publishText).contains("2016"));

        // A Dailymotion video opens in a WebViewFragment whose url argument is the video's embed
        // address.
        Fragment player = click(main, videos, 2);
        assertTrue(player instanceof WebViewFragment);
        assertEquals("http://www.dailymotion.com/embed/video/x3vtsum", player.getArguments().getString("url"));
    }

    @Test
    public void theDashboardWidgetTurnsThroughTheChannelsPlaylists() throws Exception {
        ViewGroup grid = (ViewGroup) ContentApp.start().findViewById(fr.zenberel.app.R.id.dashboardGrid);
        // The last child of the dashboard grid is the video widget; its flipper must fill with two
        // pictures.
        ViewFlipper pictures = (ViewFlipper) grid.getChildAt(grid.getChildCount() - 1).findViewById(fr.zenberel.modules.common.R.id.flipper);
        AppLauncher.waitFor(() -> pictures.getChildCount() == 2);
        assertPicture((ImageView) pictures.getChildAt(0));
    }

    @Test
    public void withNoAnswerTheChannelSaysSo() throws Exception {
        VideoServer.stop();
        FragmentActivity main = ContentApp.start();
        ViewGroup grid = (ViewGroup) main.findViewById(fr.zenberel.app.R.id.dashboardGrid);
        View loading = grid.getChildAt(grid.getChildCount() - 1).findViewById(fr.zenberel.modules.common.R.id.progress);
        // The server is stopped before the start, so the widget's loader has to finish with no
        // data before the module is opened.
        AppLauncher.waitFor(() -> !loading.isShown()); // the dashboard widget stops loading
        ListView playlists = (ListView) ((Fragment) ContentApp.open(main, 4)).getView().findViewById(R.id.listView);
        AppLauncher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed load shows this toast, leaves the playlist list empty, and keeps the channel
        // screen in the container.
        assertEquals(main.getString(R.string.channelFragment_error_cantRetrieveData), ShadowToast.getTextOfLatestToast());
        assertEquals(0, playlists.getCount());
        assertTrue(ContentApp.inContainer(main) instanceof ChannelFragment);
    }

    /** The list of the screen once it shows that many rows. */
    private static ListView rows(Object screen, int count) throws Exception {
        ListView list = (ListView) ((Fragment) screen).getView().findViewById(R.id.listView);
        // Also requires at least one laid-out child, so rows are drawn and not just counted.
        AppLauncher.waitFor(() -> list.getCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static Fragment click(FragmentActivity main, ListView list, int row) throws Exception {
        // Passes a null view with the position, which is enough for the item click to reach the
        // list's listener.
        list.performItemClick(null, row, row);
        ContentApp.idle();
        return ContentApp.inContainer(main);
    }

    private static String text(ListView list, int row, int id) {
        // Builds a new row view from the adapter, so this works for a position that has no
        // laid-out child, such as row 2.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The served thumbnail is shown. */
    private static void assertPicture(ImageView image) {
        // Waits until the image holds a BitmapDrawable, which is only set once the thumbnail has
        // loaded.
        AppLauncher.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
