/*
 * Renders a conversation as a list of sent messages, received messages and header rows, picking
 * one of three layouts by item type. Message rows take the sender's name and profile picture from
 * MyFriendsManager, which looks the friend up by the message token, and they show the message
 * time. The injected Context serves only the lazy current-user lookup that supplies the picture
 * for sent messages. Every row is disabled, so the list is display-only.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Header;
import fr.zenberel.skiplus.modules.myfriends.core.model.Message;
import fr.zenberel.skiplus.modules.myfriends.util.FacebookUtil;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter to display a conversation.
 */
@EBean
public class ConversationAdapter extends BaseAdapter {

    /**
     * View type ids must lie between 0 and getViewTypeCount minus 1, so these must stay 0, 1 and
     * 2.
     */
    private final static int VIEW_TYPE_SENT_MESSAGE = 0;
    private final static int VIEW_TYPE_RECEIVE_MESSAGE = 1;
    private final static int VIEW_TYPE_HEADER = 2;

    @Bean MyFriendsManager friendsManager;
    @Bean DateHelper dateHelper;

    @RootContext Context context;

    /**
     * Must contain only Message and Header objects; anything else is typed as a header and fails
     * the Header cast in getView.
     */
    private ArrayList<Object> items;

    /**
     * Cached on the first successful lookup; it stays null, and is fetched again, if getFacebookId
     * returns null.
     */
    private String currentUserFbId;

    /**
     * The injected context is still null here because init_ runs after super construction. The
     * current user's id is therefore looked up on first use.
     */
    public ConversationAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Called only for sent messages with a matching friend, by which time a ConversationAdapter_
     * instance has had its root Context injected.
     */
    private String getCurrentUserFbId() {
        if (currentUserFbId == null) {
            currentUserFbId = UserHelper.getCurrentUser(context).getFacebookId();
        }
        return currentUserFbId;
    }

    /**
     * add and addAll leave the view unchanged until the caller calls notifyDataSetChanged.
     */
    public void add(Object object) {
        items.add(object);
    }

    public void addAll(Collection<? extends Object> objects) {
        items.addAll(objects);
    }

    /**
     * Replaces the list with a copy of the given items and refreshes at once.
     */
    public void replaceAll(Collection<? extends Object> objects) {
        items = new ArrayList<>();
        items.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row reacts to clicks, headers included.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof Message) {
            // The sent flag chooses between the two message layouts; for example, a received
            // Message gives type 1.
            return ((Message) item).isSent() ? VIEW_TYPE_SENT_MESSAGE : VIEW_TYPE_RECEIVE_MESSAGE;
        } else {
            return VIEW_TYPE_HEADER;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(position);

        if (convertView == null) {
            // Both message types share MessageHolder and differ only in layout resource, so the
            // name, message, picture and time ids must exist in both layouts.
            if (itemType == VIEW_TYPE_RECEIVE_MESSAGE || itemType == VIEW_TYPE_SENT_MESSAGE) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                    (itemType == VIEW_TYPE_SENT_MESSAGE ? R.layout.skiplus_myfriends_item_conversation_me : R.layout.skiplus_myfriends_item_conversation_friend), parent, false);

                TextView name = (TextView) convertView.findViewById(R.id.user_name);
                TextView message = (TextView) convertView.findViewById(R.id.message);
                FontUtils.applyFont(FontUtils.FontType.FONT_1, name, message);

                convertView.setTag(new MessageHolder((ImageView) convertView.findViewById(R.id.profile_picture),
                    name,
                    message,
                    (TextView) convertView.findViewById(R.id.time)));
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skiplus_myfriends_item_conversation_date, parent,
                    false);
                convertView.setTag(new HeaderHolder((TextView) convertView.findViewById(R.id.label)));
            }
        }

        if (itemType == VIEW_TYPE_RECEIVE_MESSAGE || itemType == VIEW_TYPE_SENT_MESSAGE) {
            Message message = (Message) getItem(position);
            MessageHolder holder = (MessageHolder) convertView.getTag();

            // Name and picture are set only when a friend matches the message token, for sent and
            // received messages alike.
            Friend friend = friendsManager.getFriendWithSkiPlusId(message.getToken());
            if (friend != null) {
                // Sent messages show the localized "me" string; received ones show the friend's
                // first name.
                holder.name.setText(message.isSent() ? holder.name.getContext().getString(R.string.skiplus_myfriends_me) : friend.getFirstName());
                // The picture is the current user's for sent messages and the friend's otherwise,
                // both looked up by Facebook id.
                Picasso.with(parent.getContext()).load(FacebookUtil.getUserProfilePictureUrl(message.isSent() ? getCurrentUserFbId() : friend.getFacebookId())).into(holder.profilePicture);
            }

            holder.message.setText(message.getContent());
            Calendar messageDate = Calendar.getInstance();
            // Time is read as seconds and scaled to milliseconds, e.g. 90 becomes 90000; the long
            // literal keeps the product in long arithmetic.
            messageDate.setTimeInMillis(message.getTime() * 1000L);
            // FORMAT_SHOW_TIME prints only the time of day.
            holder.time.setText(DateUtils.formatDateTime(holder.message.getContext(), messageDate.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
        } else {
            Header item = (Header)getItem(position);
            HeaderHolder holder = (HeaderHolder)convertView.getTag();

            // Header rows show only their label text.
            holder.label.setText(item.label);
        }

        return convertView;
    }

    private static class MessageHolder {
        public final ImageView profilePicture;
        public final TextView name;
        public final TextView message;
        public final TextView time;

        private MessageHolder(ImageView profilePicture, TextView name, TextView message, TextView time) {
            this.profilePicture = profilePicture;
            this.name = name;
            this.message = message;
            this.time = time;
        }
    }

    private static class HeaderHolder {
        public final TextView label;

        private HeaderHolder(TextView label) {
            this.label = label;
        }
    }
}
