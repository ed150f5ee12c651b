/*
 * Wires a VideoManager from an Android Context: getInstance_ creates a new instance on every call,
 * and init_ fills each inherited dependency field, including languageHelper from AbstractManager,
 * by asking each dependency's own getInstance_ with the stored context.
 */
package fr.zenberel.modules.video.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.video.core.rest.RestClientProxy_;
import fr.zenberel.modules.video.core.rest.converter.DaylimotionConverter_;
import fr.zenberel.modules.video.core.rest.converter.YoutubeConverter_;

public final class VideoManager_
        extends VideoManager
{

    private Context context_;

    private VideoManager_(Context context) {
        context_ = context;
        init_();
    }

    public static VideoManager_ getInstance_(Context context) {
        return new VideoManager_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        restClient = RestClientProxy_.getInstance_(context_);
        daylimotionConverter = DaylimotionConverter_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        youtubeConverter = YoutubeConverter_.getInstance_(context_);
    }

    /**
     * Replaces the context and reruns init_, so every dependency field is reassigned from the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
