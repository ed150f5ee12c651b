/*
 * Shows a web page whose address comes from the url fragment argument, loading it once the views
 * are ready.
 */
package fr.zenberel.modules.common.ui;

import fr.zenberel.modules.common.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class WebViewFragment extends BaseWebViewFragment {

	@FragmentArg
	protected String url;

	@AfterViews
	void init() {
		Logger.debug("WebViewFragment init");
		Logger.debug("WebViewFragment " + url);
		load(url);
	}
}
