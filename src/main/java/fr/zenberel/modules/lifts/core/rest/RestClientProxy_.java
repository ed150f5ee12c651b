/*
 * Wires a RestClientProxy to an Android Context. Each getInstance_ call builds a new instance.
 * init_ assigns the request factory, the headers interceptor, a fresh RestClient_ and the context,
 * and only then calls configureRestClient.
 */
package fr.zenberel.modules.lifts.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
    extends RestClientProxy
{
    private android.content.Context context_;

    private RestClientProxy_(android.content.Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(android.content.Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        restClient = new RestClient_(context_);
        context = context_;
        // Runs last, after every field above has been assigned.
        configureRestClient();
    }

    /**
     * Rerunning init_ replaces all the dependencies, including the RestClient_ and its
     * RestTemplate, not just the context.
     */
    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

}
