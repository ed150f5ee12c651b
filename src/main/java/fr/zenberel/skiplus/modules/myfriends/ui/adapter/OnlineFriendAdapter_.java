/*
 * Subclass of OnlineFriendAdapter created through getInstance_ with a Context that it keeps in
 * context_. rebind swaps that context. init_ runs after each assignment and does nothing.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.content.Context;

public final class OnlineFriendAdapter_
    extends OnlineFriendAdapter
{

    private Context context_;

    private OnlineFriendAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static OnlineFriendAdapter_ getInstance_(Context context) {
        return new OnlineFriendAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
