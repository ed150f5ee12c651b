/*
 * Supplies the process-wide LiftsManager instance, created on first request and then wired with
 * its cache manager, REST client proxy, converter and language helper singletons.
 */
package fr.zenberel.modules.lifts.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.lifts.core.rest.RestClientProxy_;
import fr.zenberel.modules.lifts.core.rest.converter.Converter_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiftsManager_
    extends LiftsManager
{

    private Context context_;

    private LiftsManager_(Context context) {
        context_ = context;
    }

    public static LiftsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and initialised,
            // then restored. The instance holds the application context, so it does not keep an
            // activity alive.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LiftsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private static LiftsManager_ instance_;

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        converter = Converter_.getInstance_(context_);
    }

}
