/*
 * Factory subclass: getInstance_ makes a new adapter per call with the given Context, rebind swaps
 * the Context, and init_ injects nothing.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.content.Context;

public final class AllFriendAdapter_
    extends AllFriendAdapter
{

    private Context context_;

    private AllFriendAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AllFriendAdapter_ getInstance_(Context context) {
        return new AllFriendAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
