/*
 * Shows one push message: its link is loaded into a WebView, and the fragment's loading state
 * follows page start and finish. The share menu action sends the message text and link, using the
 * category name as the subject. The screen title falls back to the category name when no title
 * argument is given. The notification argument must be non-null, because each of these paths reads
 * it directly.
 */
package fr.zenberel.modules.common.notification.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "notification_detail")
@OptionsMenu(resName = "menu_notification_detail")
public class NotificationDetailFragment extends AbstractModuleFragment {

	@ViewById
	WebView webView;

    @FragmentArg
    PushMessage notification;

	@AfterViews
	void afterViews() {

		// The client is installed before the first loadUrl, so the initial page also triggers the
		// loading callbacks.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps followed links inside this
				// WebView.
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
				setLoadingState(false);
			}
		});

		webView.loadUrl(notification.getLink());
	}

    /**
     * Share menu item: shares the notification's message and link.
     */
    @Background
    @OptionsItem
    void menuShare() {
        // Declared @Background, so the share call and the loading-state changes are issued from a
        // worker thread.
        setLoadingState(true);
        ShareUtils.shareUrlOrText(getActivity(),
                            notification.getCategory().getName(getActivity()),
                            notification.getMessage() + "\n" + notification.getLink());
        setLoadingState(false);
    }

    @Override
    protected String getTitle() {
        // A non-empty title passed in as an argument takes precedence; otherwise the category name
        // is resolved through the activity.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : notification.getCategory().getName(getActivity());
    }
}
