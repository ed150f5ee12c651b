/*
 * Builds a WebcamManager with its collaborators wired for a given Android context. Each
 * getInstance_ call creates a new manager, and rebind replaces the context and rebuilds every
 * collaborator.
 */
package fr.zenberel.modules.webcam.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.webcam.core.rest.converter.WebcamConverter_;
import fr.zenberel.modules.webcam.core.rest.RestClientProxy_;

public final class WebcamManager_
    extends WebcamManager
{

    private Context context_;

    private WebcamManager_(Context context) {
        context_ = context;
        init_();
    }

    public static WebcamManager_ getInstance_(Context context) {
        // A new instance on every call, so two callers never share a manager or its source id.
        return new WebcamManager_(context);
    }

    private void init_() {
        // languageHelper is an inherited field, which is why it is set here as well as the three
        // injected fields.
        languageHelper = LanguageHelper_.getInstance_(context_);
        webcamConverter = WebcamConverter_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        restClient = RestClientProxy_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
