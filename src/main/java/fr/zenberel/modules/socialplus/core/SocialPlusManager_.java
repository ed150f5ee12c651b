/*
 * Extends SocialPlusManager with an Android Context and fills each collaborator field, plus the
 * inherited languageHelper, from the matching getInstance_ factory for that context. Instances are
 * created only through getInstance_, which builds a new manager on every call.
 */
package fr.zenberel.modules.socialplus.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy_;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookCommentsConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookPageConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramCommentsConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramUserConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.TwitterConverter_;

public final class SocialPlusManager_
    extends SocialPlusManager
{

    private Context context_;

    /**
     * init_ must run here because no field is usable until it has assigned them all.
     */
    private SocialPlusManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusManager_ getInstance_(Context context) {
        return new SocialPlusManager_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        instagramCommentsConverter = InstagramCommentsConverter_.getInstance_(context_);
        restClient = RestClientProxy_.getInstance_(context_);
        facebookPageConverter = FacebookPageConverter_.getInstance_(context_);
        twitterConverter = TwitterConverter_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        facebookConverter = FacebookConverter_.getInstance_(context_);
        instagramConverter = InstagramConverter_.getInstance_(context_);
        facebookCommentsConverter = FacebookCommentsConverter_.getInstance_(context_);
        instagramUserConverter = InstagramUserConverter_.getInstance_(context_);
    }

    /**
     * Swaps the context and runs init_ again, so every collaborator is fetched anew for the new
     * context and the old ones are dropped.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
