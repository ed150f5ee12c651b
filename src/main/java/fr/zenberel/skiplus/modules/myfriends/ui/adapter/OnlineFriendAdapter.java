/*
 * Backs a list view that mixes two kinds of rows: friend rows, given as FriendWrapper items, and
 * header rows, given as Header items. The class of each item decides its view type (0 for a
 * wrapper, 1 for anything else). The view type then picks the layout to inflate, the holder cached
 * in the view's tag and whether the row can be tapped. getView fills a friend row with the name, a
 * country label built from the friend's country code, an online or away dot, a location button
 * that reports clicks to the wrapper's listener, and a profile picture loaded with Picasso. Of the
 * three fill methods, only replaceAll tells the list view that the data changed.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Header;
import fr.zenberel.skiplus.modules.myfriends.util.FacebookUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.androidannotations.annotations.EBean;

@EBean
public class OnlineFriendAdapter extends BaseAdapter {

    /**
     * Holds wrappers and headers in display order, typed as Object because both kinds share one
     * list. replaceAll swaps in a fresh list rather than clearing this one.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Appends without notifying the list view, so the new row shows only after a later notify,
     * such as the one in replaceAll.
     */
    public void add(Object item) {
        items.add(item);
    }

    public void addAll(Collection<? extends Object> list) {
        items.addAll(list);
    }

    /**
     * An empty collection leaves the adapter with no rows; the notify makes the attached list view
     * redraw at once.
     */
    public void replaceAll(Collection<? extends Object> list) {
        items = new ArrayList<>();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular friend.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only friend rows take item clicks; header rows report as disabled, so tapping them does
        // nothing through the list.
        return getItemViewType(position) == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the list view keeps a separate pool
        // of recycled views for each row kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a FriendWrapper is type 1 and is later cast to Header in getView,
        // so only those two classes may be put in the list.
        return getItem(position) instanceof FriendWrapper ? 0 : 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // A recycled view is handed back only for a matching view type, so its tag already holds
        // the right holder; only fresh views are inflated and given one.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.skiplus_myfriends_item_online_friend, parent, false);

                TextView name = (TextView) convertView.findViewById(R.id.user_name);
                // The font is applied once at inflation, since the name view keeps it when the row
                // is recycled.
                FontUtils.applyFont(FontUtils.FontType.FONT_1, name);

                // Caches the child views in the tag so later binds skip the findViewById lookups.
                convertView.setTag(new FriendHolder(
                        name,
                        (TextView) convertView.findViewById(R.id.user_location),
                        (ImageView) convertView.findViewById(R.id.online_indicator),
                        (ImageView) convertView.findViewById(R.id.user_profile),
                        (ImageButton) convertView.findViewById(R.id.location_icon)));

            } else {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.skiplus_myfriends_item_header, parent, false);

                convertView.setTag(new HeaderHolder((TextView) convertView.findViewById(R.id.label)));
            }
        }

        if (type == 0) {
            final FriendWrapper friendWrapper = (FriendWrapper) getItem(position);
            final Friend friend = friendWrapper.friend;
            FriendHolder friendHolder = (FriendHolder) convertView.getTag();

            friendHolder.name.setText(friend.getFirstName() + " " + friend.getName());
            friendHolder.location.setText("");

            // Locale.forLanguageTag exists only from Lollipop on, so older devices and friends
            // without a country keep the empty text. A code such as fr_FR becomes the tag fr-FR,
            // shown as "French (France)" under an English default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && friend.getCountry() != null && !friend.getCountry().isEmpty()) {
                Locale locale = Locale.forLanguageTag(friend.getCountry().replace("_", "-"));
                if(locale != null) {
                    friendHolder.location.setText(locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")");
                }
            }

            // Hidden when empty. The text is cleared on every bind, so an earlier friend's
            // location never remains on a recycled view.
            friendHolder.location.setVisibility((friendHolder.location.getText().length() == 0) ? View.GONE : View.VISIBLE);
            // Connected friends get the available dot, all others the away dot.
            friendHolder.onlineIndicator.setImageResource(friend.isConnected() ? R.drawable.online_circle_available : R.drawable.online_circle_away);
            // A new listener is set on every bind so a recycled button reports the friend now
            // shown, not the one the view was built for; a wrapper with a null listener makes the
            // click do nothing.
            friendHolder.locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(friendWrapper.listener != null) {
                        friendWrapper.listener.onFriendLocationClick(friend);
                    }
                }
            });

            // A position of exactly 0.0, 0.0 counts as no known location; INVISIBLE keeps the
            // button's space in the row.
            friendHolder.locationIcon.setVisibility(friend.getLatitude() == 0.0 && friend.getLongitude() == 0.0 ? View.INVISIBLE : View.VISIBLE);

            // The URL is built from the friend's Facebook id, and Picasso loads the picture into
            // the holder's image view.
            Picasso.with(parent.getContext())
                    .load(FacebookUtil.getUserProfilePictureUrl(friend.getFacebookId()))
                    .into(friendHolder.profilePicture);

        } else {
            Header header = (Header) getItem(position);
            HeaderHolder headerHolder = (HeaderHolder) convertView.getTag();
            headerHolder.label.setText(header.label);
        }

        return convertView;
    }

    /**
     * Receives the friend whose location button was tapped.
     */
    public interface FriendLocationListener {
        void onFriendLocationClick(Friend friend);
    }

    /**
     * Pairs a friend with the listener for its location button; the adapter treats this class as
     * the mark of a clickable friend row.
     */
    public static class FriendWrapper {

        public final Friend friend;
        public final FriendLocationListener listener;

        public FriendWrapper(Friend friend, FriendLocationListener listener) {
            this.friend = friend;
            this.listener = listener;
        }

    }

    /**
     * Caches the header label so rebinding a recycled header row only sets its text.
     */
    private static class HeaderHolder {

        public final TextView label;

        private HeaderHolder(TextView label) {
            this.label = label;
        }

    }

    /**
     * Caches the five child views of a friend row, found once when the row is inflated.
     */
    private static class FriendHolder {

        public final TextView name;
        public final TextView location;
        public final ImageView onlineIndicator;
        public final ImageView profilePicture;
        public final ImageButton locationIcon;

        private FriendHolder(TextView name, TextView location, ImageView onlineIndicator, ImageView profilePicture, ImageButton locationIcon) {
            this.name = name;
            this.location = location;
            this.onlineIndicator = onlineIndicator;
            this.profilePicture = profilePicture;
            this.locationIcon = locationIcon;
        }

    }

}
