/*
 * Opens the video list from Root and checks that two videos are listed. Tapping the first row must
 * play its stream in the app's player, and tapping the second must hand a YouTube link to a
 * viewing intent.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.video.SkpMediaPlayer;

import org.junit.Test;

public class VideosTest extends JobTest {

    @Test
    public void videoListPlaysStreamsAndOpensYoutubeLinks() throws Exception {
        Videos videos = (Videos) fromRoot(R.id.btn7id);
        ListView rows = (ListView) videos.findViewById(R.id.videolist);
        idle();
        assertEquals("the two playable of three", 2, rows.getCount());
        assertEquals("First tracks at Cime Caron", text(rows.getChildAt(0).findViewById(R.id.videotitle)));

        tapRow(rows, 0);
        // The first row plays inside the app: the player screen starts and its VideoView holds the
        // stream URL.
        SkpMediaPlayer player = (SkpMediaPlayer) AppLauncher.start(started(videos));
        assertEquals("http://media.example:8888/ski2/video/v1.mp4",
                shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());

        tapRow(rows, 1);
        // The second row starts no player and instead sends an ACTION_VIEW intent carrying the
        // link.
        Intent youtube = started(videos);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("http://www.youtube.com/watch?v=vt2010", youtube.getDataString());
    }
}
