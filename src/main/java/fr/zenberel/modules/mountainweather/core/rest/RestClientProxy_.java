/*
 * Builds a RestClientProxy bound to an Android Context. Each getInstance_ call creates a fresh
 * proxy, and init_ assigns every collaborator for that context before calling configureRestClient.
 */
package fr.zenberel.modules.mountainweather.core.rest;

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
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        restClient = new RestClient_(context_);
        context = context_;
        // Runs after all the assignments above, so it sees this context's instances rather than
        // earlier or null ones.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
