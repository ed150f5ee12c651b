/*
 * Base fragment that shows a web page in a WebView, swapping in an error view when the url is null
 * or loading fails. load configures the WebView and its clients, then starts the request. Page
 * start and finish drive the loading state and the action bar title. Fullscreen content the page
 * asks to show, such as video, moves into a separate container while the WebView, system bars and
 * action bar are hidden and the sensor drives orientation. hideCustomView undoes each step, and
 * both back and onStop call it first.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment
public abstract class BaseWebViewFragment extends AbstractModuleFragment {

    /**
     * Bound in onViewCreated; load and displayError use it without a null check, so they must run
     * after the view exists.
     */
    protected WebView webView;

    protected View errorView;

    private FrameLayout customViewContainer;

    /**
     * Non-null exactly while fullscreen content is shown, which is what inCustomView and
     * hideCustomView test.
     */
    private View mCustomView;

    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Orientation the activity requested before fullscreen content was shown, reapplied by
     * hideCustomView.
     */
    private int previousOrientationMode;

    private MyWebChromeClient mWebChromeClient;

    @FragmentArg
    protected boolean notificationItem = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass view is used when it provides one; otherwise the default webview layout
        // is inflated.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v == null) {
            v = inflater.inflate(R.layout.common_webview_fragment, container, false);
        }

        customViewContainer = (FrameLayout) v.findViewById(R.id.container);

        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = ((WebView) view.findViewById(R.id.webView));
        errorView = view.findViewById(R.id.errorView);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving fullscreen here restores the system bars, action bar and orientation before the
        // activity goes to the background.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist only from API 11 on, hence the version check.
        if (DeviceUtils.isAndroidVersionAtLeast11() && webView != null) {
            webView.onResume();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        if (DeviceUtils.isAndroidVersionAtLeast11() && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {

        boolean ret = true;

        Logger.debug("onBackPressed");
        // Back is handled in order: fullscreen content closes first, then the page history goes
        // back one step, and only when neither applies does the superclass decide; ret stays true
        // for the first two.
        if (inCustomView()) {
            hideCustomView();
        } else {
            Logger.debug("onBackPressed 1");
            // Needs both a history index above 0 and canGoBack; on the first page, back falls
            // through to the superclass.
            if (mCustomView == null && webView != null
                    && (webView.copyBackForwardList().getCurrentIndex() > 0)
                    && (webView.canGoBack())) {
                webView.goBack();
            } else {
                Logger.debug("onBackPressed 2");
                ret = super.onBackPressed();
            }
        }
        return ret;
    }

    @Override
    protected String getTitle() {
        // Example: with an empty overidedTitle and a loaded page, this gives the page's own title;
        // with no WebView it gives "".
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : webView != null ? webView.getTitle() : "";
    }

    @Override
    public boolean addNotificationMenuItem() {
        return notificationItem;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void load(String url) {

        if (url == null) {
            Logger.warn("Loading webview with null url");
            displayError();
        } else {
            //Add prepend http to url if not specified
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }


            Logger.info("Loading webview with url %s", url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Logger.error("Couldn't load webpage with url %s: [%d] %s", failingUrl, errorCode, description);
                    // Shows the error view in place of the page and clears the loading state.
                    BaseWebViewFragment.this.displayError();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links load in this same WebView instead of opening elsewhere; returning true
                    // tells the WebView the load has been handled.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    setLoadingState(true);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (getActionBar() != null) {
                        // The title is set only once the page finishes, because getTitle can fall
                        // back to the page's own title.
                        getActionBar().setTitle(getTitle());
                    }
                    setLoadingState(false);
                }
            });

            mWebChromeClient = new MyWebChromeClient();

            webView.setWebChromeClient(mWebChromeClient);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            String ua = webSettings.getUserAgentString();
            Logger.debug("user agent : " + ua);

            // Clears any earlier error state, so a new load shows the WebView again.
            webView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise, so client
     * callbacks and load's null branch can both call it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void displayError() {
        setLoadingState(false);
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    class MyWebChromeClient extends WebChromeClient {
        public void onShowCustomView(View view, int requestedOrientation,
                                     final WebChromeClient.CustomViewCallback callback) {
            // The requested orientation is ignored
            onShowCustomView(view, callback);
        }

        public void onShowCustomView(View view, final CustomViewCallback callback) {
            // Hides the system bars and action bar and hands orientation to the sensor before the
            // content is attached.
            BaseWebViewFragment.this.onShowCustomView();

            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            // Kept so hideCustomView can tell the WebView that the fullscreen content was closed.
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty view stands in as the progress indicator while video loads.
            return new View(
                    BaseWebViewFragment.this.getActivity());
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Reached when the page itself leaves fullscreen, and runs the same restoration as the
            // back key.
            BaseWebViewFragment.this.hideCustomView();
        }
    }

    private void onShowCustomView() {
        /** Hide the action bar **/
        View decorView = getActivity().getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        /** Remember orientationMode **/
        previousOrientationMode = getActivity().getRequestedOrientation();

        // Let the sensor drive the orientation while the custom view is shown
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    private void hideCustomView() {
        // Does nothing when no fullscreen content is shown, so repeated calls from onStop or back
        // have no effect.
        if (mCustomView != null) {
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);

            // Hide the custom view.
            customViewContainer.removeView(mCustomView);
            // Notify the callback that the custom view is hidden
            customViewCallback.onCustomViewHidden();

            // Show the content view.
            mCustomView = null;

            /* Show the action bar */
            View decorView = getActivity().getWindow().getDecorView();
            // Clearing the fullscreen flags brings the status and navigation bars back.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
            if (getActionBar() != null) {
                getActionBar().show();
            }

            /* Restore orientationMode */
            if (getActivity() != null) {
                // Reapplies the value saved in onShowCustomView, ending the sensor-driven
                // orientation.
                getActivity().setRequestedOrientation(previousOrientationMode);
            }
        }
    }

}
