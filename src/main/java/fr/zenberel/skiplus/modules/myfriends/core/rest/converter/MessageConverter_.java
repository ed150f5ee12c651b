/*
 * Factory subclass: getInstance_ creates a new MessageConverter per call with the supplied
 * Context, rebind replaces it, and init_ has nothing to inject.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import android.content.Context;

public final class MessageConverter_
    extends MessageConverter
{

    private Context context_;

    private MessageConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageConverter_ getInstance_(Context context) {
        return new MessageConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
