/*
 * Starts the content app, opens its entry 8 and checks that the resulting screen shows a WebView
 * that has loaded the English page of the resort's site.
 */
package fr.zenberel.modules.classicsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web module (the drawer's "Site de la station"): the resort's site data.xml names, in the user's language. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class WebTest extends ContentJobTest {

    @Test
    public void theResortsSiteOpensInTheUsersLanguage() throws Exception {
        // The opened screen must be a support Fragment whose view already exists, or getView would
        // give nothing to search here.
        Fragment web = (Fragment) ContentApp.open(ContentApp.start(), 8);
        WebView page = (WebView) web.getView().findViewById(R.id.webView);
        assertTrue(page.isShown());
        // Robolectric's shadow records the last URL the WebView was asked to load. The English
        // path in it shows that the user's language chose the page.
        assertEquals("http://www.valthorens.example/en/", shadowOf(page).getLastLoadedUrl());
    }
}
