package fr.zenberel.modules.dynamic.core;

import android.location.Location;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.model.SubCategory;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy;
import fr.zenberel.modules.dynamic.core.rest.converter.SubCategoriesConverter;
import fr.zenberel.modules.dynamic.core.rest.converter.TreeConverter;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;
import fr.zenberel.modules.dynamic.core.rest.dto.TreeDTO;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.util.StringUtils;

/**
 * The Class DynamicManager.
 */
@EBean
public class DynamicManager extends AbstractManager {
	/** Cache key format for the sub categories of a level. */
	private static final String CACHE_KEY_SUB_CATEGORIES = "ModuleDynamic_%d_subCategoryList_%d";

	/** Cache key format for the tree. */
	private static final String CACHE_KEY_TREE = "ModuleDynamic_%d_tree";

	/** The rest client. */
	@Bean
	RestClientProxy restClient;

	/** The tree converter. */
	@Bean
	TreeConverter treeConverter;

	/** The Location manager. */
	@Bean
	LocationManager locationManager;

	@Bean
	SubCategoriesConverter subCategoriesConverter;

	/** The cache manager. */
	@Bean
	CacheManager cacheManager;

	/**
	 * Retrieve the tree.
	 * 
	 * @param cacheStrategy
	 *            the cache strategy
	 * @param cacheCallback
	 *            the cache callback
	 */
	public void retrieveTree(CacheStrategy cacheStrategy, CacheManager.CacheCallback<TreeFetchedEvent> cacheCallback) {

		final CacheManager.AsyncExecutor<TreeFetchedEvent> callable = new CacheManager.AsyncExecutor<TreeFetchedEvent>() {

			@Override
			public TreeFetchedEvent execute() throws Exception {
				List<TreeDTO> rootDTO = restClient.getTree(getSourceId());
				return new TreeFetchedEvent(treeConverter.fromDTO(rootDTO));
			}
		};

		// The cache key holds the source id, so each source keeps its own cached tree; the REST
		// call only runs when the strategy asks cacheManager to fetch.
		cacheManager.execute(String.format(CACHE_KEY_TREE, getSourceId()), cacheStrategy, TreeFetchedEvent.class, callable,
				cacheCallback);
	}

	public void retrieveSubCategories(CacheStrategy cacheStrategy,
			CacheManager.CacheCallback<SubCategoriesFetchedEvent> cacheCallback, final Long levelId) {

		final CacheManager.AsyncExecutor<SubCategoriesFetchedEvent> callable = new CacheManager.AsyncExecutor<SubCategoriesFetchedEvent>() {

			@Override
			public SubCategoriesFetchedEvent execute() throws Exception {
				// levelId is captured as final so the deferred executor queries the level
				// requested at call time.
				List<SubCategoriesDTO> subCategoriesDTOs = restClient.getSubCategories(getSourceId(), levelId);
				List<SubCategory> subCategories = subCategoriesConverter.fromDTO(subCategoriesDTOs);
				return new SubCategoriesFetchedEvent(subCategories);
			}
		};

		// The key holds both source id and level id, for example source 4 and level 12 give
		// "ModuleDynamic_4_subCategoryList_12", so levels never share cached lists.
		cacheManager.execute(String.format(CACHE_KEY_SUB_CATEGORIES, getSourceId(), levelId), cacheStrategy, SubCategoriesFetchedEvent.class,
				callable, cacheCallback);
	}

	/**
	 * Get Sorted Category
	 * 
	 * @param categories
	 *            a list of sub categories
	 * @param sortType
	 *            the sort type
	 * @return the sorted list of sub categories.
	 */
	public List<SubCategory> getSortedCategory(List<SubCategory> categories, SortType sortType) {
		// A null sortType throws NullPointerException here, because switching on an enum
		// dereferences it.
		switch (sortType) {
		case NORMAL:
			// NORMAL keeps the server order and returns the same list instance.
			break;
		case DISTANCE:
			Location location = locationManager.getLastKnownLocation();
			// Passing categories.size() as the limit keeps every element, so this reorders without
			// trimming.
			categories = CollectionUtils.sortByNearestElements(location, categories, categories.size());
			break;
		case ALPHA:
			categories = CollectionUtils.sortByAlpha(categories);
			break;
		case START_DATE:
			// Sorting alphabetically first gives entries with equal dates a name order, provided
			// the date sort is stable.
			categories = CollectionUtils.sortByDateStart(CollectionUtils.sortByAlpha(categories));
			break;
		case END_DATE:
			// Same alphabetical pre-sort as START_DATE, so ties on the end date stay in name
			// order.
			categories = CollectionUtils.sortByDateEnd(CollectionUtils.sortByAlpha(categories));
			break;
		default:
			break;
		}
		return categories;
	}

	/**
	 * The Enum SortType.
	 */
	public enum SortType {

		/** The normal. */
		NORMAL("NORMAL"),

		/** The distance. */
		DISTANCE("DISTANCE"),

		/** The alpha. */
		ALPHA("ALPHABETICAL"),

		/** The start date. */
		START_DATE("START_EVENT_DATE_DESC"),

		/** The end date. */
		END_DATE("START_EVENT_DATE_ASC");

		/** The key. */
		private String key;

		/**
		 * Instantiates a new sort type.
		 * 
		 * @param key
		 *            the key
		 */
		private SortType(String key) {
			this.key = key;
		}

		/**
		 * Gets the sort type by key.
		 * 
		 * @param key
		 *            the key
		 * @return the sort type by key
		 */
		public static SortType getSortTypeByKey(String key) {
			// Null, empty or unknown keys all fall back to NORMAL, so this never returns null.
			if (StringUtils.hasLength(key)) {
				for (SortType s : SortType.values()) {
					// Matching is on the server key, not the constant name: "ALPHABETICAL" maps to
					// ALPHA.
					if (key.equals(s.key)) {
						return s;
					}
				}
				return NORMAL;
			} else {
				return NORMAL;
			}
		}
	}
}
