/*
 * Shows the video whose id arrives as an intent extra. It loads the YouTube embed page for that
 * id, with autoplay, in a WebView with JavaScript on. The up button closes the activity, and the
 * WebView is paused and resumed along with it.
 */
package fr.zenberel.modules.common.youtube;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Plays a YouTube video in YouTube's embedded player.
 */
@EActivity(resName = "video_youtube_activity")
public class VideoYoutubeActivity extends ActionBarActivity {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Extra
    String videoId;

    @ViewById
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void afterViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // e.g. id abc gives an address ending in /embed/abc?autoplay=1; a missing extra puts null
        // in the address.
        webView.loadUrl(EMBED_URL + videoId + "?autoplay=1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // stops the sound along with the screen
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The activity resumes first and the WebView after, the reverse of the pause order.
        super.onResume();
        webView.onResume();
    }
}
