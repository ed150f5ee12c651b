/*
 * Factory subclass of the invite converter: each getInstance_ call returns a fresh instance
 * holding the Context, and rebind replaces that Context; init_ injects nothing.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import android.content.Context;

public final class InviteFriendConverter_
    extends InviteFriendConverter
{

    private Context context_;

    private InviteFriendConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static InviteFriendConverter_ getInstance_(Context context) {
        return new InviteFriendConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
