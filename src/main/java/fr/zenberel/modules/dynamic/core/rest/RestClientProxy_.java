/*
 * Wires a RestClientProxy from an Android Context. Each getInstance_ call builds a new instance,
 * and init_ fills the inherited fields before configureRestClient runs.
 */
package fr.zenberel.modules.dynamic.core.rest;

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
        context = context_;
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        // restClient is assigned before configureRestClient, so getRestTemplate has a client to
        // read from by then.
        restClient = new RestClient_(context_);
        configureRestClient();
    }

    /**
     * Rebinding reruns init_, which replaces restClient with a new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
