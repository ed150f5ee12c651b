/*
 * Lazily creates one process-wide BestWayManager bound to the application context. It fills the
 * inherited bean fields from each collaborator's own getInstance_ factory, so later calls return
 * the same instance.
 */
package fr.zenberel.modules.bestway.core;

import android.content.Context;

import fr.zenberel.modules.bestway.core.rest.RestClientProxy_;
import fr.zenberel.modules.bestway.core.rest.converter.CheckPointConverter_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BestWayManager_
    extends BestWayManager
{
    private static BestWayManager_ instance_;
    private Context context_;

    private BestWayManager_(Context context) {
        context_ = context;
    }

    public static BestWayManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside while the singleton is built and restored
            // afterwards, so creating it does not register with whatever notifier is active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // singleton does not keep a shorter-lived context alive.
            instance_ = new BestWayManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // languageHelper is a field inherited from AbstractManager, filled here with the other
        // injected beans.
        languageHelper = LanguageHelper_.getInstance_(context_);
        checkPointConverter = CheckPointConverter_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
    }

}
