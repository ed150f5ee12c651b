/*
 * Shows the webcams of one source in a list and opens the chosen webcam. When the views are ready,
 * it passes the source id to the manager and requests the data with ASYNC_IF_NEEDED. A
 * pull-to-refresh requests it again in the background with ASYNC_ONLY. Both requests report back
 * through onRetrieveData or onDataNotRetrieved, and each of these clears the loading state. Clicks
 * send analytics events first, then open an HTML5 detail activity or an image fragment, depending
 * on the item type.
 */
package fr.zenberel.modules.webcam.ui;

import android.view.View;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.webcam.WebcamDetailActivity_;
import fr.zenberel.modules.common.webcam.WebcamImageFragment_;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.WebcamFetchedEvent;
import fr.zenberel.modules.webcam.core.WebcamManager;
import fr.zenberel.modules.webcam.ui.adapter.WebcamAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

@EFragment
public class WebcamListFragment extends BaseListFragment<WebcamItem> implements CacheManager.CacheCallback<WebcamFetchedEvent> {

	@Bean
	WebcamAdapter adapter;

	@Bean
	WebcamManager manager;

	@Bean
	AnalyticsHelper analyticsHelper;
	
	ArrayList<WebcamItem> webcamItems;
	
	@AfterViews
	void afterView() {
		// Must come before retrieveWebcams, which builds the cache key and the request from this
		// id.
		manager.setSourceId(sourceId);
		setLoadingState(true);
		// default padding
		int padding = getResources().getDimensionPixelSize(R.dimen.module_webcam_padding_list_row);
		// The same dimension is used for the top padding, the bottom padding and the divider
		// height, so the gaps between rows match the gaps at the ends of the list.
		listView.setPadding(listView.getPaddingLeft(), padding, listView.getPaddingBottom(), padding);
		listView.setDividerHeight(padding);
		// With clipping off, rows scroll through the padding area instead of being cut at its
		// edge.
		listView.setClipToPadding(false);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		listView.setAdapter(adapter);

		manager.retrieveWebcams(CacheStrategy.ASYNC_IF_NEEDED, this);
	}

	@ItemClick
	@Override
	protected void listViewItemClicked(WebcamItem item) {
		HashMap<String, String> dataEvent = new HashMap<String, String>();
		dataEvent.put("Webcam", item.getTitle());
		analyticsHelper.event("Webcams", "click", dataEvent);
		analyticsHelper.pageViewed("Webcam détail");
		// Open an activity according to HTML5 property
		if ("HTML5".equalsIgnoreCase(item.getType())) {
			startActivity(WebcamDetailActivity_.intent(this).webcam(item).get());
		} else {
			// Display the current image of the webcam
			startFragment(WebcamImageFragment_.builder().webcamItem(item));
		}
	}

	@Override
	protected Object onRefreshStarted() {
		setLoadingState(true);
		refreshWebcams();
		return null;
	}
    
    @Background
    protected void refreshWebcams(){
        // The null check guards a refresh that starts before injection has set the manager.
        if (manager != null) {
            manager.retrieveWebcams(CacheStrategy.ASYNC_ONLY, this);
        }
    }
   
	@Override
	protected void onRefreshFinished(Object data) {

	}

	@Override
	protected String getTitle() {
		// An overriding title is used only if it has length; otherwise the module's string
		// resource is used.
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.module_webcam_title);
	}

	@Override
	@UiThread
	public void onRetrieveData(WebcamFetchedEvent webcamFetchedEvent, boolean fromCache) {
		// Append the cache date as a parameter to each image URL
		long time = webcamFetchedEvent.getCachedDate().getTime();
		Logger.debug("time = " + time);
		for (WebcamItem item : webcamFetchedEvent.getWebcamItems()) 
		{   
			// A cached date of 1000 turns "cam.jpg" into "cam.jpg?time=1000", so each link changes
			// whenever the cached date changes.
			item.setThumbnailLink(item.getThumbnailLink()+"?time=" + time);
			item.setLowDefLink(item.getLowDefLink()+"?time=" + time);
			item.setNormalDefLink(item.getNormalDefLink()+"?time=" + time);
			item.setHighDefLink(item.getHighDefLink()+"?time=" + time);

		}
        Logger.info("LISTMAP Show retrieve webcams. Cached %b", webcamFetchedEvent.wasCached());
		// The adapter gets the same list object that was just changed, so it shows the links with
		// the time parameter.
		webcamItems = (ArrayList<WebcamItem>) webcamFetchedEvent.getWebcamItems();
		adapter.replaceAll(webcamItems);

		setLoadingState(false);
	}

	@Override
	public void onDataNotRetrieved(Exception e) {
		// Only the loading state is cleared, so any list already shown stays on screen after a
		// failed fetch.
		setLoadingState(false);
		Logger.error("Can't retrieve webcams", e);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the list logs a new view event.
		analyticsHelper.event("Webcams listing", "view");
		analyticsHelper.pageViewed("Webcam listing");
	}
}
