/*
 * Checks which target DataRedirector returns for a content description. The target is an Intent
 * for a screen, a fragment builder for a module page, or null. Each test builds a DataModel
 * through redirect from a type, a subtype and flat key/value pairs. It then reads the result
 * through screen, which casts to Intent, or fragmentArg, which casts to FragmentBuilder, so a
 * wrong kind of result fails with a ClassCastException.
 */
package fr.zenberel.modules.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fr.zenberel.modules.common.article.ComplexArticleActivity_;
import fr.zenberel.modules.common.article.PDFActivity_;
import fr.zenberel.modules.common.article.SimpleArticleActivity_;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.webcam.WebcamDetailActivity_;
import fr.zenberel.modules.common.webcam.WebcamImageFragment_;
import fr.zenberel.modules.common.youtube.VideoYoutubeActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a pushed or listed content opens: a screen (Intent) or a module page (fragment builder). */
@RunWith(RobolectricTestRunner.class)
public class DataRedirectorTest {

    /**
     * The generated singleton is built once per test instance on the Robolectric application.
     */
    private final DataRedirector redirector = DataRedirector_.getInstance_(RuntimeEnvironment.getApplication());

    private Object redirect(String type, String subType, String... keyValues) {
        Map<String, String> args = new HashMap<>();
        // Keys and values alternate, so an odd number of strings throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put(keyValues[i], keyValues[i + 1]);
        }
        return redirector.redirect(new DataModel(type, subType, null, args));
    }

    private static String screen(Object target) {
        return ((Intent) target).getComponent().getClassName();
    }

    private static String fragmentArg(Object target, String name) {
        // Reads the argument bundle the builder would give the fragment, without building it.
        return ((FragmentBuilder<?, ?>) target).args().getString(name);
    }

    @Test
    public void articlesOpenTheScreenOfTheirModel() {
        Object complex = redirect("ARTICLE", "COMPLEXE", "id", "42");
        assertEquals(ComplexArticleActivity_.class.getName(), screen(complex));
        // The id arrives as the string "42" and is put on the Intent as the Long 42.
        assertEquals(42L, ((Intent) complex).getSerializableExtra("id"));
        // The type "article" is lowercase, yet it still selects by subtype, so type matching here
        // does not depend on case.
        assertEquals(PDFActivity_.class.getName(), screen(redirect("article", "PDF", "id", "7")));
        // With no subtype an article falls back to the simple screen.
        assertEquals(SimpleArticleActivity_.class.getName(), screen(redirect("ARTICLE", null, "id", "8")));
    }

    @Test
    public void videosAndLinks() {
        Object youtube = redirect("VIDEO", "YOUTUBE", "url", "https://www.youtube.com/watch?feature=share&v=dQw4w9WgXcQ");
        assertEquals(VideoYoutubeActivity_.class.getName(), screen(youtube));
        assertEquals("dQw4w9WgXcQ", ((Intent) youtube).getStringExtra("videoId"));
        // The video id is found both as the v parameter after another parameter and as the path of
        // a short youtu.be link.
        assertEquals("dQw4w9WgXcQ", ((Intent) redirect("VIDEO", "YOUTUBE", "url", "http://youtu.be/dQw4w9WgXcQ")).getStringExtra("videoId"));

        // A YouTube link that carries no video id opens as a web page with the unchanged URL,
        // instead of the video screen.
        Object notAVideoLink = redirect("VIDEO", "YOUTUBE", "url", "https://www.youtube.com/user/resort");
        assertTrue(notAVideoLink instanceof WebViewFragment_.FragmentBuilder_);
        assertEquals("https://www.youtube.com/user/resort", fragmentArg(notAVideoLink, "url"));

        Object pdf = redirect("NETWORK", null, "url", "http://cms.example/plan.pdf");
        // A network link ending in .pdf goes to the PDF screen under the pdfUrl extra, while
        // another link goes to the web view.
        assertEquals(PDFActivity_.class.getName(), screen(pdf));
        assertEquals("http://cms.example/plan.pdf", ((Intent) pdf).getStringExtra("pdfUrl"));
        assertTrue(redirect("NETWORK", null, "url", "http://www.example.com") instanceof WebViewFragment_.FragmentBuilder_);

        Object app = redirect("THIRD_PARTY_APPLICATION", null, "uid", "com.example.skimap");
        // A third-party application is opened through a market details URI built from its uid.
        assertEquals("market://details?id=com.example.skimap", ((Intent) app).getDataString());
    }

    @Test
    public void webcamsByTheirPicture() {
        // The url key is empty, so the picture page takes the urlHigh address.
        Object picture = redirect("WEBCAM", null, "id", "3", "url", "", "urlHigh", "http://cams.example/3.jpg");
        assertTrue(picture instanceof WebcamImageFragment_.FragmentBuilder_);
        assertEquals("http://cams.example/3.jpg", fragmentArg(picture, "url"));

        Object page = redirect("WEBCAM", null, "id", "4", "urlNormal", "http://cams.example/live");
        assertEquals(WebcamDetailActivity_.class.getName(), screen(page));
        // With only urlNormal, the webcam opens its detail screen, and the id string "4" arrives
        // as the Long extra webcamId.
        assertEquals(4L, ((Intent) page).getSerializableExtra("webcamId"));
    }

    @Test
    public void unknownContentOpensItsLinkOrNothing() {
        assertEquals("http://www.example.com/info", fragmentArg(redirect("PRACTICAL_GUIDE", null, "url", "http://www.example.com/info"), "url"));
        // An unknown type with no url gives null, and a null model gives null as well.
        assertNull(redirect("SOMETHING", null, "id", "1"));
        assertNull(redirector.redirect(null));
    }
}
