/*
 * Builds RestClientProxy instances bound to an Android Context and wires their dependencies. Each
 * getInstance_ call creates a new, unshared instance. init_ fills the interceptor, request
 * factory, REST client and context, and only then calls configureRestClient, so configuration sees
 * every field already set.
 */
package fr.zenberel.modules.common.article.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
    extends RestClientProxy
{

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        restClient = new RestClient_(context_);
        context = context_;
        configureRestClient();
    }

    /**
     * Switching context rebuilds every dependency, including a new RestClient_ with a fresh
     * RestTemplate, and configures it again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
