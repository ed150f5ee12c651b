/*
 * Backs a list view that mixes friend rows with add-all header rows in one untyped item list.
 * getItemViewType tells the two apart by instance type, and getView, isEnabled and the holders all
 * rely on that split: any item that isn't a Friend is treated as a HeaderAddAll. Items are filled
 * through add, addAll or replaceAll, and only replaceAll refreshes the view itself. Each row's
 * views are found once and kept in a holder tag, so recycled rows skip the lookups.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.HeaderAddAll;
import fr.zenberel.skiplus.modules.myfriends.util.FacebookUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.androidannotations.annotations.EBean;

/**
 * Adapter to display all friends.
 */
@EBean
public class AllFriendAdapter extends BaseAdapter {

    private final static int VIEW_TYPE_FRIEND = 0;
    private final static int VIEW_TYPE_HEADER = 1;

    /**
     * Any non-Friend item must be a HeaderAddAll, or the cast in getView throws
     * ClassCastException.
     */
    private ArrayList<Object> items;

    public AllFriendAdapter() {
        items = new ArrayList<>();
    }

    /**
     * add and addAll don't call notifyDataSetChanged, so the caller must do so after changing
     * items.
     */
    public void add(Object object) {
        items.add(object);
    }

    public void addAll(Collection<? extends Object> objects) {
        items.addAll(objects);
    }

    /**
     * Swaps in a new list holding a copy of the given items, then refreshes; the passed collection
     * itself is not kept.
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
        // The id is simply the position.
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false because isEnabled varies from row to row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only friend rows that aren't friends yet are clickable: a header, or a Friend whose
        // isFriend() is true, is disabled. Example: a Friend at position 2 with isFriend false
        // gives true.
        return getItemViewType(position) == VIEW_TYPE_FRIEND && !((Friend)getItem(position)).isFriend();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching VIEW_TYPE_FRIEND and VIEW_TYPE_HEADER, so recycled views come back
        // in the right shape.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Friend ? VIEW_TYPE_FRIEND : VIEW_TYPE_HEADER;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(position);

        // A recycled view already carries the matching holder tag, because its type came from the
        // same getItemViewType.
        if (convertView == null) {
            if (itemType == VIEW_TYPE_FRIEND) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skiplus_myfriends_item_all_friend, parent,
                    false);

                TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
                FontUtils.applyFont(FontUtils.FontType.FONT_1, friendName);

                convertView.setTag(new FriendHolder((ImageView) convertView.findViewById(R.id.friend_profile), friendName,
                    (ImageView) convertView.findViewById(R.id.add_button)));
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skiplus_myfriends_item_header_add_all, parent,
                    false);
                convertView.setTag(new HeaderHolder((TextView) convertView.findViewById(R.id.label),
                    (Button) convertView.findViewById(R.id.button)));
            }
        }

        if (itemType == VIEW_TYPE_FRIEND) {
            Friend item = (Friend)getItem(position);
            FriendHolder holder = (FriendHolder)convertView.getTag();

            holder.name.setText(item.getFullName());
            // The check icon is for existing friends and the add icon for the rest; it is set on
            // every bind because views are reused.
            holder.icon.setImageResource(item.isFriend() ? R.drawable.ic_friend_check : R.drawable.ic_add_friend);
            Picasso.with(parent.getContext()).load(FacebookUtil.getUserProfilePictureUrl(item.getFacebookId())).into(holder.profilePicture);

        } else {
            HeaderAddAll item = (HeaderAddAll)getItem(position);
            HeaderHolder holder = (HeaderHolder)convertView.getTag();

            holder.label.setText(item.label);
            // The listener is reassigned on each bind so that a reused header view doesn't keep a
            // previous item's listener.
            holder.button.setOnClickListener(item.listener);
        }

        return convertView;
    }

    private static class FriendHolder {
        public final ImageView profilePicture;
        public final TextView name;
        public final ImageView icon;

        private FriendHolder(ImageView profilePicture, TextView name, ImageView icon) {
            this.profilePicture = profilePicture;
            this.name = name;
            this.icon = icon;
        }
    }

    private static class HeaderHolder {
        public final TextView label;
        public final Button button;

        private HeaderHolder(TextView label, Button button) {
            this.label = label;
            this.button = button;
        }
    }
}
