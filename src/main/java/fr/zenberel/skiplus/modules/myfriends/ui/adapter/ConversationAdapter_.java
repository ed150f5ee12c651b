/*
 * Factory subclass that wires the adapter's dependencies: getInstance_ builds a new adapter, then
 * init_ fetches MyFriendsManager and DateHelper instances for the stored Context and copies that
 * Context into the adapter's context field.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager_;

public final class ConversationAdapter_
    extends ConversationAdapter
{

    private Context context_;

    private ConversationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ConversationAdapter_ getInstance_(Context context) {
        return new ConversationAdapter_(context);
    }

    private void init_() {
        friendsManager = MyFriendsManager_.getInstance_(context_);
        dateHelper = DateHelper_.getInstance_(context_);
        // getCurrentUserFbId reads this field when it first looks up the current user.
        context = context_;
    }

    /**
     * Changing the Context also reinjects the helpers. currentUserFbId, however, keeps the value
     * it got on first use.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
