/*
 * Shows one row per friend with the full name, the last message text and the profile picture. It
 * passes the row layout to the ThemedBaseQuickAdapter base and fills each row in convert. Unlike
 * the other adapters here, its constructor takes the Context.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.util.FacebookUtil;

import org.androidannotations.annotations.EBean;

/**
 * Adapter to display messages
 */
@EBean
public class MessagesAdapter extends ThemedBaseQuickAdapter<Friend> {

    public MessagesAdapter(Context context) {
        super(context, R.layout.skiplus_myfriends_item_last_message);
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, Friend item) {
        // The name is the first name, a space, then the last name; a null part prints as "null"
        // through string concatenation.
        helper.setText(R.id.friend_name, item.getFirstName() + " " + item.getName());
        helper.setText(R.id.last_message, item.getMsgContent());
        FontUtils.applyFont(FontUtils.FontType.FONT_1, (TextView) helper.getView(R.id.friend_name));
        FontUtils.applyFont(FontUtils.FontType.FONT_1, (TextView) helper.getView(R.id.last_message));

        helper.setImageUrl(R.id.friend_profile, FacebookUtil.getUserProfilePictureUrl(item.getFacebookId()));
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int position) {
    }
}
