/*
 * Factory subclass: getInstance_ builds a new converter on each call and keeps the given Context,
 * which rebind swaps; init_ has nothing to inject here.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import android.content.Context;

public final class FriendConverter_
    extends FriendConverter
{

    private Context context_;

    private FriendConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static FriendConverter_ getInstance_(Context context) {
        return new FriendConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
