/*
 * Checks the webcam list opened from Root. Three webcams are listed, and tapping a row opens the
 * viewer, whose web view loads that webcam's image URL. With the server stopped before the screen
 * opens, the list stays empty.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.example.ski2.Ski2Server;
import com.rentalor.valthorens.AppLauncher;
import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.R;

import org.junit.Test;

public class WCListTest extends JobTest {

    @Test
    public void webcamListOpensTheServedImage() throws Exception {
        WCList list = (WCList) fromRoot(R.id.btn4id);
        ListView rows = (ListView) list.findViewById(R.id.wclist);
        idle();
        assertEquals(3, rows.getCount());
        assertEquals("Cime Caron", text(rows.getChildAt(0).findViewById(R.id.wctitle)));

        tapRow(rows, 2);
        WCViewer viewer = (WCViewer) AppLauncher.start(started(list));
        assertEquals("http://media.example:8888/ski2/img?id=wc3",
                shadowOf((WebView) viewer.findViewById(R.id.webviewid)).getLastLoadedUrl());
    }

    @Test
    public void noAnswerGivesAnEmptyList() throws Exception {
        // The server is stopped before the screen opens, so the list's first request gets no
        // answer.
        Ski2Server.stop();
        WCList list = (WCList) fromRoot(R.id.btn4id);
        assertEquals(0, ((ListView) list.findViewById(R.id.wclist)).getCount());
    }
}
