/*
 * Builds a DynamicManager bound to an Android Context and fills its collaborator fields from each
 * collaborator's getInstance_ for that context. getInstance_ creates a new manager on every call.
 */
package fr.zenberel.modules.dynamic.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy_;
import fr.zenberel.modules.dynamic.core.rest.converter.SubCategoriesConverter_;
import fr.zenberel.modules.dynamic.core.rest.converter.TreeConverter_;

public final class DynamicManager_ extends DynamicManager
{
	private Context context_;

	private DynamicManager_( Context context )
	{
		context_ = context;
		// Wiring in the constructor means the fields used by retrieveTree and
		// retrieveSubCategories are set before getInstance_ returns.
		init_();
	}

	public static DynamicManager_ getInstance_( Context context )
	{
		return new DynamicManager_( context );
	}

	private void init_()
	{
		languageHelper = LanguageHelper_.getInstance_( context_ );
		locationManager = LocationManager_.getInstance_( context_ );
		subCategoriesConverter = SubCategoriesConverter_.getInstance_( context_ );
		cacheManager = CacheManager_.getInstance_( context_ );
		treeConverter = TreeConverter_.getInstance_( context_ );
		restClient = RestClientProxy_.getInstance_( context_ );
	}

	public void rebind( Context context )
	{
		context_ = context;
		// Rebinding re-runs the same wiring, so every collaborator field is fetched again for the
		// new context.
		init_();
	}
}
