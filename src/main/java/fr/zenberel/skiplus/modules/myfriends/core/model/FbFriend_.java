/*
 * Subclass of FbFriend obtained through getInstance_, which keeps the given Context; because init_
 * is empty, both construction and rebind only store or replace that context.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

import android.content.Context;

public final class FbFriend_ extends FbFriend {
    private Context context_;

    private FbFriend_(Context context) {
        this.context_ = context;
        init_();
    }

    public static FbFriend_ getInstance_(Context context) {
        return new FbFriend_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }
}
