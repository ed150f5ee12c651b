/*
 * Shows search results in a sticky-header list and lets the user search again from the action bar.
 * The first query comes from a fragment argument: afterViews starts a cache-then-network retrieval
 * through SearchManager, and the CacheCallback methods hide the progress bar and fill the list.
 * Typing in the SearchView re-runs only the local factory matching, while submitting runs a fresh
 * retrieval. The query field is the shared state: the submit and text-change handlers overwrite it
 * and refreshSearch reads it.
 */
package fr.zenberel.app.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import fr.zenberel.app.R;
import fr.zenberel.app.search.core.SearchFetchedEvent;
import fr.zenberel.app.search.core.SearchManager;
import fr.zenberel.app.search.core.model.SearchableItem;
import fr.zenberel.app.search.ui.adapter.SearchResultAdapter;
import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseStickyListFragment;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

@EFragment
public class SearchResultFragment extends BaseStickyListFragment<SearchableItem> implements
CacheManager.CacheCallback<SearchFetchedEvent>, SearchView.OnQueryTextListener, SearchView.OnCloseListener {


	@Bean
	SearchResultAdapter adapter;
	
	@Bean
	SearchManager searchManager;

	@FragmentArg
	String query;
	
	private SearchView searchView;

	@AfterViews
	void afterViews() {
		searchManager.setSourceId((long) BuildConfig.APP_ID.intValue());
		stickyList.setAdapter(adapter);
		stickyList.setDivider(new ColorDrawable(Color.GRAY));
		stickyList.setDividerHeight(1);
		
		// Loading state and progress bar are shown before the request so that both callbacks below
		// can hide them, on success and on failure alike.
		setLoadingState(true);
		analyticsHelper.sendCategory("Recherche", "Recherche", query, 0l);
		listProgressBar.setVisibility(View.VISIBLE);
		searchManager.retrieveSearchedItems(CacheStrategy.CACHE_THEN_ASYNC,this, query);
	}

	@ItemClick
	@Override
	protected void stickyListItemClicked(SearchableItem item) {
		analyticsHelper.event("Recherche résultat", "click");
		// A launcher fragment takes precedence over an intent; an item with neither does nothing
		// beyond the analytics event.
		if(item.getLauncher() != null){
			startFragment(item.getLauncher());
		} else if (item.getIntent() != null){
			startActivity(item.getIntent());
		}
	}

	@Override
	protected Object onRefreshStarted() {
		return null;
	}

	@Override
	protected String getTitle() {
		return StringUtils.hasLength(overidedTitle)?overidedTitle:getString(R.string.search_label);
	}

	@Override
	@UiThread
	public void onRetrieveData(SearchFetchedEvent data, boolean wasInCache) {
		listProgressBar.setVisibility(View.INVISIBLE);
		setLoadingState(false);
		refreshSearch(data.getSearchableItems());
	}
	
	@UiThread
	@Override
	public void onDataNotRetrieved(Exception e) {
		listProgressBar.setVisibility(View.INVISIBLE);
		// On failure the list keeps whatever it showed before; only the loading indicators are
		// cleared.
		setLoadingState(false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		//inflate the search menu
		inflater.inflate(R.menu.search_menu, menu);
		
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// The action-bar title view is looked up by name through the resources so it can be given
		// the navbar style.
		int id = searchView.getContext().getResources().getIdentifier("android:id/action_bar_title", null, null);

		TextView textView = (TextView) searchView.findViewById(id);
		themeHelper.applyNavbarStyle(textView);
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		// With submit set to true the SearchView also submits this initial query, which can reach
		// onQueryTextSubmit and start another retrieval.
		searchView.setQuery(query, true);
	}

	/**
	 * Rebuilds the list from scratch: local matches for the current query come first, then the
	 * given items, so a null argument leaves only local matches. Clearing first keeps earlier
	 * results from piling up.
	 */
	@UiThread 
	void refreshSearch(List<SearchableItem> items) {
		adapter.clear();
		List<SearchableItem> list = searchManager.getSearchableItemsFromFactories(query);
		if(items!=null)
			list.addAll(items);
		adapter.addAll(list);
		
		stickyList.scrollTo(0, 0);
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		 // The keyboard is hidden before loading so it does not cover the results.
		 imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		
		setLoadingState(true);
		// Stored before the request so the later refreshSearch merges local matches for the same
		// text.
		query = s;
		analyticsHelper.sendCategory("Recherche", "Recherche", query, 0l);
		listProgressBar.setVisibility(View.VISIBLE);
		searchManager.retrieveSearchedItems(CacheStrategy.CACHE_THEN_ASYNC,this, query);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Each keystroke rebuilds the list from local matches only, dropping any server results
		// until the next submit.
		query = s;
		refreshSearch(null);
		return false;
	}

	@Override
	public boolean onClose() {
		
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		analyticsHelper.pageViewed("Recherche listing r\u00e9sultats");
	}
}
