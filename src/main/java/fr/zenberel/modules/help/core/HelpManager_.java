/*
 * Subclass that supplies HelpManager's collaborators from a Context. Each getInstance_ call builds
 * a new manager with new collaborator instances. rebind swaps the context and rebuilds all four
 * fields, discarding the previous ones.
 */
package fr.zenberel.modules.help.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.help.core.rest.RestClientProxy_;
import fr.zenberel.modules.help.core.rest.converter.Converter_;

public final class HelpManager_
    extends HelpManager
{

    private Context context_;

    private HelpManager_(Context context) {
        context_ = context;
        init_();
    }

    public static HelpManager_ getInstance_(Context context) {
        return new HelpManager_(context);
    }

    private void init_() {
        // languageHelper is inherited; it is filled here alongside the three fields that
        // HelpManager declares.
        languageHelper = LanguageHelper_.getInstance_(context_);
        converter = Converter_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
