/*
 * Builds RestClientProxy objects bound to an Android Context; each getInstance_ call makes a new
 * one. init_ sets the inherited request factory, headers interceptor, RestClient_ and context,
 * then runs configureRestClient; rebind swaps the context and repeats all of it.
 */
package fr.zenberel.modules.video.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
        extends RestClientProxy {

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        restClient = new RestClient_(context_);
        context = context_;
        // Runs after the four assignments above, so it sees this context's factory, interceptor
        // and client.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
