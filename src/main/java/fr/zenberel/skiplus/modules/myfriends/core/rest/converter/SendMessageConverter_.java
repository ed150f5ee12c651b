/*
 * Factory subclass: every getInstance_ call yields a separate SendMessageConverter storing the
 * Context, which rebind overwrites; init_ is empty, so nothing is injected.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import android.content.Context;

public final class SendMessageConverter_
    extends SendMessageConverter
{

    private Context context_;

    private SendMessageConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static SendMessageConverter_ getInstance_(Context context) {
        return new SendMessageConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
