/*
 * Shows a webcam full screen in a WebView. With a url extra it loads that page at once and fetches
 * the webcam by webcamId only to set the title. Otherwise it resolves the page address from the
 * webcam extra through WebcamUtils.getDefinition. A progress bar stays visible until a page
 * finishes loading.
 */
package fr.zenberel.modules.common.webcam;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.webcam.core.WebcamFetchedEvent;
import fr.zenberel.modules.common.webcam.core.WebcamManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "webcam_detail")
public class WebcamDetailActivity extends ActionBarActivity {

    @Extra
    WebcamItem webcam;
    @Extra
    String url;
    @Extra
    Long webcamId;
    @Bean
    WebcamManager webcamManager;

    @ViewById
    WebView webview;

    @ViewById
    ProgressBar progress;

    @AfterViews
    @SuppressLint ("SetJavaScriptEnabled")
    void afterViews() {
        Logger.debug("WebcamDetailActivity");
        // Hiding the action bar and setting the fullscreen flag together leave the whole screen to
        // the WebView.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.INVISIBLE);
			}
        });

        if (StringUtils.hasLength(url)) {
            webview.loadUrl(url);
            webcamManager.retrieveWebcam(CacheStrategy.CACHE_THEN_ASYNC, webcamId, new CacheManager.CacheCallback<WebcamFetchedEvent>() {
                @Override
                public void onRetrieveData(WebcamFetchedEvent data, boolean wasInCache) {
                    // A null fetched item leaves the title unchanged.
                    WebcamItem webcamItem = data.getWebcamItem();
                    if (webcamItem != null) {
                        setTitle(webcamItem.getTitle());
                    }
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                }
            });
        } else {
            // With thumbnail false, the highest available definition is chosen. A null webcam only
            // logs a warning, and no page is loaded.
            WebcamUtils.getDefinition(webcam, false, new WebcamUtils.WebcamImgListener() {
                @Override
                public void onUrlFound(final String url) {
                    // The listener can be called from a background thread when the address is read
                    // over the network, so the WebView is touched only on the UI thread.
                    ThreadUtils.executeOnUi(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl(url);
                        }
                    });
                }

                @Override
                public void onUrlFailed() {
                    // No page is loaded on failure, and the progress bar keeps showing.
                    Logger.error("Couldn't retrieve image for webcam %d", webcam.getId());
                }
            });
        }
    }
}
