/*
 * Factory subclass: getInstance_ passes the Context to the MessagesAdapter constructor and also
 * stores it for rebind; init_ injects nothing.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.content.Context;

public final class MessagesAdapter_
    extends MessagesAdapter
{

    private Context context_;

    private MessagesAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MessagesAdapter_ getInstance_(Context context) {
        return new MessagesAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
