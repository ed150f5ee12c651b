/*
 * Wires SearchManager's dependencies by hand. Each getInstance_ call creates a new instance bound
 * to the given context. init_ fills every injected field with language helper, cache manager, REST
 * proxy and converter instances for that context. rebind switches the context and repeats the
 * whole wiring, replacing all dependencies.
 */
package fr.zenberel.app.search.core;

import android.content.Context;

import fr.zenberel.app.search.core.rest.RestClientProxy_;
import fr.zenberel.app.search.core.rest.converter.Converter_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;

public final class SearchManager_
    extends SearchManager
{

    private Context context_;

    private SearchManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchManager_ getInstance_(Context context) {
        return new SearchManager_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        converter = Converter_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
