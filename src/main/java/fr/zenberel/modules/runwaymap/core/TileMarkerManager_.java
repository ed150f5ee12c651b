/*
 * Holds one instance for the whole process, created on the first request with the application
 * context and then given its collaborators.
 */
package fr.zenberel.modules.runwaymap.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.runwaymap.core.rest.RestClientProxy_;
import fr.zenberel.modules.runwaymap.core.rest.converter.TileMarkerConverter_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TileMarkerManager_
    extends TileMarkerManager
{

    private Context context_;
    private static TileMarkerManager_ instance_;

    private TileMarkerManager_(Context context) {
        context_ = context;
    }

    public static TileMarkerManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the instance is built and wired, then
            // restores it, so building this bean never registers with a notifier that a calling
            // component has set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the long-lived singleton from holding on to an
            // activity passed by the caller.
            instance_ = new TileMarkerManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Fills each injected field through its own getInstance_ call, including languageHelper
        // from the parent class.
        languageHelper = LanguageHelper_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        tileMarkerConverter = TileMarkerConverter_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

}
