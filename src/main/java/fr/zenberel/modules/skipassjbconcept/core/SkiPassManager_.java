/*
 * Lazily builds the single SkiPassManager instance on the application context and assigns its
 * injected beans before returning it.
 */
package fr.zenberel.modules.skipassjbconcept.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.skipassjbconcept.core.rest.RestClientProxy_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkiPassManager_
    extends SkiPassManager
{

    private Context context_;

	/**
	 * Stays null until the first getInstance_ call; the check is unsynchronized.
	 */
	private static SkiPassManager_ instance_ = null ;

	public static SkiPassManager_ getInstance_(Context context) {
        if (instance_ == null) {
		    // The notifier is set to null during construction and restored afterwards.
		    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
		    instance_ = new SkiPassManager_(context.getApplicationContext());
		    instance_.init_();
		    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private SkiPassManager_(Context context) {
        context_ = context;
    }

    /**
     * Resolves each dependency through its own getInstance_, with the same stored context.
     */
    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

}
