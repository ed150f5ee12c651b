/*
 * Builds a RestClientProxy bound to an Android Context and fills in its collaborators. These are a
 * request factory, a common-headers interceptor, a RestClient_ and the context itself. After that
 * it calls configureRestClient. getInstance_ always returns a new instance, and rebind swaps the
 * context and repeats the whole setup.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_ extends RestClientProxy {
    private Context context_;

    private RestClientProxy_(Context context) {
        this.context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    /**
     * All fields are assigned before configureRestClient runs, because that call can only work
     * with collaborators that are already set.
     */
    private void init_() {
        this.baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(this.context_);
        this.commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(this.context_);
        this.restClient = new RestClient_(this.context_);
        this.context = this.context_;
        configureRestClient();
    }

    /**
     * Re-running init_ replaces every collaborator, including a fresh RestClient_ with a new
     * RestTemplate, so any earlier template configuration is lost.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }
}
