/*
 * Shows the subcategories of one Tree node as a list. Once views exist, it picks the initial sort
 * from the node and requests data in the background, with itself as the cache callback. It then
 * sorts each delivered list before handing it to the adapter, using either the user's menu choice
 * or a sort chosen from the items' content. A single-entry list is opened automatically once,
 * after a delay.
 */
package fr.zenberel.modules.dynamic.ui;

import android.view.MenuItem;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager.SortType;
import fr.zenberel.modules.dynamic.core.SubCategoriesFetchedEvent;
import fr.zenberel.modules.dynamic.core.model.SubCategory;
import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.ui.adapter.SubCategoryAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;

@EFragment
@OptionsMenu(resName = "menu_filter")
public class DynamicCategoryListFragment extends BaseListFragment<SubCategory> implements CacheManager.CacheCallback<SubCategoriesFetchedEvent> {

	@FragmentArg
	Tree tree;

	@Bean
	SubCategoryAdapter subCategoryAdapter;

	@Bean
	DynamicManager dynamicManager;

	@Bean
	LocationManager locationManager;

	/**
	 * Set by every sort call, even before data arrives, so a menu choice made during loading is
	 * applied when setItems runs.
	 */
	private DynamicManager.SortType currentSort;
	private List<SubCategory> subCategories;
	@OptionsMenuItem
	MenuItem orderByAlpha;

	@OptionsMenuItem
	MenuItem orderByDistance;

	@OptionsMenuItem
	MenuItem orderByStartDate;

	@OptionsMenuItem
	MenuItem orderByEndDate;

	@AfterViews
	void afterViews() {
		// Runs only on the first pass. An unknown or null sort name makes valueOf throw, and the
		// catch falls back to NORMAL: "ALPHA" gives ALPHA, while "foo" gives NORMAL.
		if (currentSort == null) {
			try {
				currentSort = DynamicManager.SortType.valueOf(tree.getSort());
			} catch (Exception e) {
				currentSort = DynamicManager.SortType.NORMAL;
			}
		}

		int marginVertical = (int) getResources().getDimension(R.dimen.list_item_marginVertical);
		listView.setPadding(0, marginVertical, 0, 0);

		listView.setAdapter(subCategoryAdapter);
		loadData();
	}

	@Background
	void loadData() {
		setLoadingState(true);
		// Runs off the UI thread. Results return through onRetrieveData or onDataNotRetrieved.
		dynamicManager.setSourceId(sourceId);
		dynamicManager.retrieveSubCategories(CacheStrategy.ASYNC_IF_NEEDED, this, tree.getId());
	}

	@ItemClick
	@Override
	protected void listViewItemClicked(SubCategory item) {
		analyticsHelper.pageViewed("Événements fiche");
		// The item's "id" argument must be a decimal number string, or parseLong throws
		// NumberFormatException.
		redirectDataModel(new DataModel(item.getType().name(), item.getSubType(), Long.parseLong(item.getArgs().get("id")), item.getArgs()));
	}

	@Override
	protected Object onRefreshStarted() {
		return null;
	}

	@Override
	protected String getTitle() {
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : tree.getName();
	}

	/**
	 * Limits the single-item auto-open to at most once per fragment instance, even if data is
	 * delivered several times.
	 */
	private boolean autoOpened;

	@Override
	public void onRetrieveData(SubCategoriesFetchedEvent object, boolean fromCache) {
		setLoadingState(false);

		setItems(object.getSubCategoryList());
		if (object.getSubCategoryList().size() == 1 && !autoOpened) {
			autoOpened = true;
			automaticallyOpenDefaultItem();
		}
	}

	@UiThread(delay = 500)
	protected void automaticallyOpenDefaultItem() {
		// Runs 500 ms later on the UI thread, so the fragment may have left its activity and the
		// stored list may have changed; both are checked again.
		if (getActivity() != null) {
			if (subCategories != null && subCategories.size() == 1) {
				listViewItemClicked(subCategories.get(0));
			}
		}
	}

	@UiThread
	protected void setItems(List<SubCategory> subCategories) {
		Logger.debug("setItems " + subCategories);
		// A null list is ignored, and the previous items stay shown.
		if (subCategories != null) {
			this.subCategories = subCategories;
			applyDefaultSorting();
		}
	}

	private void applyDefaultSorting() {
		Logger.debug("applyDefaultSorting");
		if (currentSort == SortType.ALPHA) {
			sort(SortType.ALPHA, SortType.NORMAL);
		} else if (currentSort == SortType.DISTANCE) {
			sort(SortType.DISTANCE);
		} else if (currentSort == SortType.START_DATE) {
			sort(SortType.START_DATE);
		} else if (currentSort == SortType.END_DATE) {
			sort(SortType.END_DATE);
		} else {
			// Content heuristic for NORMAL: hasEvent and hasGps become true if any item qualifies,
			// while onlyEvents and allArticle stay true only if every item does. An empty list
			// leaves onlyEvents true, so it takes the START_DATE branch.
			boolean hasEvent = false;
			boolean onlyEvents = true;
			boolean allArticle = true;
			boolean hasGps = false;

			for (SubCategory item : subCategories) {
				if (hasEvent || item.isEvent()) {
					hasEvent = true;
				}
				if (onlyEvents && item.isEvent()) {
					onlyEvents = true;
				} else {
					onlyEvents = false;
				}

				if (allArticle && item.isArticle()) {
					allArticle = true;
				} else {
					allArticle = false;
				}

				if (hasGps || item.hasGpsCoordinates()) {
					hasGps = true;
				} else {
					hasGps = false;
				}
			}
			// Example: one event and one article give hasEvent true and onlyEvents and allArticle
			// false, so the list is sorted alphabetically.
			if (onlyEvents) {
				sort(SortType.START_DATE, SortType.NORMAL);
			} else if (!hasEvent && allArticle && hasGps && locationManager.isGpsActivated()) {
				sort(SortType.DISTANCE, SortType.NORMAL);
			} else {
				sort(SortType.ALPHA, SortType.NORMAL);
			}
		}
	}

	@Override
	public void onDataNotRetrieved(Exception e) {
		setLoadingState(false);
	}

	@OptionsItem
	void orderByAlpha() {
		sort(SortType.ALPHA);
	}

	@OptionsItem
	void orderByDistance() {
		// Sorts only when GPS is on. If location services are off, the user is asked to enable
		// them; otherwise nothing happens.
		if (locationManager.isGpsActivated()) {
			sort(SortType.DISTANCE);
		} else if (!locationManager.isLocationServiceEnabled()) {
			locationManager.askTurnOnGPS(getActivity());
		}
	}

	@OptionsItem
	void orderByStartDate() {
		sort(SortType.START_DATE);
	}

	@OptionsItem
	void orderByEndDate() {
		sort(SortType.END_DATE);
	}

	private void sort(SortType sortType) {
		sort(sortType, sortType);
	}

	/**
	 * The manager sorts with sortType, but the adapter receives sortInAdapter. Default paths pass
	 * NORMAL there, while menu picks pass the same type.
	 */
	private void sort(SortType sortType, SortType sortInAdapter) {
		Logger.debug("sort");
		currentSort = sortType;
		if (subCategories != null) {
			List<SubCategory> subCategoryList = dynamicManager.getSortedCategory(subCategories, sortType);
			subCategoryAdapter.replaceAll(subCategoryList, sortInAdapter);
		}
	}

	@Override
	public boolean onBackPressed() {
		// The adapter is emptied before the base class handles back navigation.
		subCategoryAdapter.clear();

		return super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		analyticsHelper.pageViewed("Événements navigation intermédiaire");
	}
}
