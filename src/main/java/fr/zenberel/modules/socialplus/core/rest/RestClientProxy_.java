/*
 * Builds a RestClientProxy bound to an Android Context and wires its collaborators in init_.
 * rebind repeats that wiring for a new context.
 */
package fr.zenberel.modules.socialplus.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_ extends RestClientProxy {
    private Context appContext;

    private RestClientProxy_(Context context) {
        this.appContext = context;
        init_();
    }

    /**
     * Each call creates a fresh instance, so callers share no proxy state.
     */
    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    /**
     * configureRestClient runs only after the interceptor, request factory, restClient and context
     * fields have been assigned.
     */
    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(appContext);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(appContext);
        restClient = new RestClient_(appContext);
        context = appContext;
        configureRestClient();
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }
}
