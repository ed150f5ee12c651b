/*
 * Shows the user's Facebook friends as matched against the app's own friend service. afterViews
 * binds the list, creates the Facebook client and its listeners, then either loads friends
 * straight away when already logged in or shows the login layout. After a successful login the
 * profile is fetched, onUserLoggedIn saves the Facebook id on the current user, and loadFbFriends
 * requests the Facebook friend list. That list is turned into FbFriend objects and passed to
 * loadSkiPlusFriends, whose result reaches refreshDisplay, which sorts, groups and shows the
 * friends and may reveal the map menu item. The friends list it keeps is what the all-friends
 * button, the messages button and the map menu item pass to the next fragment.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager;
import fr.zenberel.skiplus.modules.myfriends.core.event.FriendFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.FbFriend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Header;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.OnlineFriendAdapter;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.OnlineFriendAdapter.FriendWrapper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
@OptionsMenu(resName = "myfriends")
public class MyFriendsFragment extends BaseListFragment implements OnlineFriendAdapter.FriendLocationListener {

    private static final String TAG = MyFriendsFragment.class.getSimpleName();

    @Bean
    OnlineFriendAdapter adapter;

    @Bean
    MyFriendsManager friendsManager;

    @OptionsMenuItem(resName = "friends_map")
    MenuItem friendMapItem;

    @ViewById(resName = "messagess_button_text")
    TextView messagesButtonText;

    @ViewById(resName = "all_friends_button")
    Button allFriendsButton;

    /**
     * Replaced by each getFriends callback and read by loadSkiPlusFriends; null until the first
     * callback.
     */
    private ArrayList<FbFriend> fbFriends;

    private SimpleFacebook simpleFacebook;
    private OnLoginListener facebookLoginListener;
    private OnProfileListener facebookProfileListener;

    /**
     * Set by refreshDisplay; until then the buttons and the map item pass null to the fragment
     * they open.
     */
    private ArrayList<Friend> friends;

    @ViewById(resName = "login_layout")
    View loginLayout;

    /**
     * This is the swipe container, toggled as the opposite of loginLayout.
     */
    @ViewById(resName = "swipe")
    View friendsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skiplus_myfriends_fragment_myfriends, container, false);
    }

    @AfterViews
    public void afterViews() {
        Logger.debug("afterViews");

        // listView and noData are inherited fields that are already bound when afterViews runs.
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);

        FontUtils.applyFont(FontUtils.FontType.FONT_1, allFriendsButton);
        FontUtils.applyFont(FontUtils.FontType.FONT_1, messagesButtonText);

        simpleFacebook = SimpleFacebook.getInstance(getActivity());

        // onLogin reads facebookProfileListener when it is called, so assigning that field after
        // this one is fine.
        facebookLoginListener = new OnLoginListener() {
            @Override
            public void onLogin() {
                Logger.debug("onLogin");

                setLoadingState(true);
                simpleFacebook.getProfile(facebookProfileListener);
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                Logger.debug("onNotAcceptingPermissions " + type);
            }

            @Override
            public void onThinking() {
                Logger.debug("onThinking");
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.debug("onException " + throwable);
            }

            @Override
            public void onFail(String s) {
                Logger.debug("onFail " + s);
            }
        };

        facebookProfileListener = new OnProfileListener() {
            @Override
            public void onThinking() {
                Logger.debug("onThinking");
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.debug("onException " + throwable);
            }

            @Override
            public void onFail(String s) {
                Logger.debug("onFail " + s);
            }

            @Override
            public void onComplete(Profile profile) {
                Logger.debug("onComplete");

                onUserLoggedIn(profile.getId());
            }
        };

        // The empty view is hidden up front; which layout shows depends only on the login state
        // below.
        noData.setVisibility(View.GONE);

        if (simpleFacebook.isLogin()) {
            loginLayout.setVisibility(View.GONE);
            friendsLayout.setVisibility(View.VISIBLE);

            loadFbFriends();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            friendsLayout.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void onUserLoggedIn(String id) {
        Logger.debug("onUserLoggedIn " + id);

        // The call is posted to the UI thread and may run after the fragment has been detached; it
        // does nothing in that case.
        if (getActivity() == null) {
            return;
        }

        // The Facebook id is saved on the current user record before friends are loaded.
        User currentUser = UserHelper.getCurrentUser(getActivity());
        currentUser.setFacebookId(id);
        TrackingDBHelper.getInstance(getActivity()).updateUser(currentUser);

        loadFbFriends();

        loginLayout.setVisibility(View.GONE);
        friendsLayout.setVisibility(View.VISIBLE);
    }

    @Click(resName = "login_button")
    protected void onLoginButtonClick() {
        Logger.debug("onLoginButtonClick");

        simpleFacebook.login(facebookLoginListener);
    }

    protected void loadFbFriends() {
        Logger.debug("loadFbFriends");

        setLoadingState(true);
        simpleFacebook.getFriends(new OnFriendsListener() {

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                Logger.debug("onFail");
            }

            @Override
            public void onComplete(List<Profile> response) {
                Logger.debug("onComplete " + response.size());

                // Each completion replaces the list; only the id and name are copied from each
                // profile.
                fbFriends = new ArrayList<>();
                int size = response.size();
                for (int idx = 0; idx < size; ++idx) {
                    Profile profile = response.get(idx);
                    FbFriend fbFriend = new FbFriend();
                    fbFriend.setFacebookid(profile.getId());
                    fbFriend.setName(profile.getName());

                    fbFriends.add(fbFriend);
                }

                // Called only once the full Facebook list is built, because the manager's lookup
                // needs fbFriends.
                loadSkiPlusFriends();
            }
        });
    }

    @Background
    protected void loadSkiPlusFriends() {

        // Both outcomes go back to the UI: results go to refreshDisplay, and failures only clear
        // the loading state.
        friendsManager.retrieveFriends(UserHelper.getCurrentUserId(getActivity()), fbFriends, CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<FriendFetchedEvent>() {
            @Override
            public void onRetrieveData(FriendFetchedEvent data, boolean dataFromCache) {
                Logger.debug("onRetrieveData");

                refreshDisplay(data.getFriends());
            }

            @Override
            public void onDataNotRetrieved(Exception ex) {
                Logger.debug("onDataNotRetrieved");

                setLoadingState(false);
            }
        });
    }

    @UiThread
    protected void refreshDisplay(List<Friend> friendList) {
        if (getActivity() == null) {
            return;
        }

        // The raw cast requires the manager to return an ArrayList, since another List type would
        // throw ClassCastException. The sort works in place on that same list, so the loop below
        // also sees friends in sorted order.
        friends = (ArrayList) friendList;
        Collections.sort(friends, new Comparator<Friend>() {

            @Override
            public int compare(Friend o1, Friend o2) {
                // String.compareTo is case-sensitive, so "bob" sorts after "Zoe".
                return o1.getFullName().compareTo(o2.getFullName());
            }
        });


        List<FriendWrapper> connectedFriends = new ArrayList<>();
        List<FriendWrapper> notConnectedFriends = new ArrayList<>();

        List<Object> allFriends = new ArrayList();

        boolean geolocFriends = false;

        for (Friend friend : friendList) {
            Logger.debug(friend.getFullName() + " " + friend.getId() + " " + friend.isFriend());

            // Only friends with isFriend true get a row; the rest still count in the location
            // check below.
            if (friend.isFriend()) {
                if (friend.isConnected()) {
                    connectedFriends.add(new FriendWrapper(friend, this));
                } else {
                    notConnectedFriends.add(new FriendWrapper(friend, this));
                }
            }

            // A friend counts as located if either coordinate is non-zero. For example, (45.9,
            // 0.0) counts, while (0.0, 0.0) means no location.
            if (friend.getLatitude() != 0.0 || friend.getLongitude() != 0.0) {
                geolocFriends = true;
            }
        }

        // Connected friends come first, then a header and the unconnected ones; the header appears
        // only if at least one friend is unconnected. For example, with two connected and one
        // unconnected, the rows are C1, C2, Header, N1.
        if (connectedFriends.size() > 0) {
            allFriends.addAll(connectedFriends);
        }
        if (notConnectedFriends.size() > 0) {
            allFriends.add(new Header(getString(R.string.skiplus_myfriends_not_connected)));
            allFriends.addAll(notConnectedFriends);
        }

        adapter.replaceAll(allFriends);

        setLoadingState(false);

        // The map item is only ever made visible here, never hidden. It is null if the options
        // menu has not been created yet.
        if (geolocFriends && friendMapItem != null) {
            friendMapItem.setVisible(true);
        }
    }

    @Click(resName = "all_friends_button")
    protected void onClickAllFriendsButton() {
        startFragment(AllFriendsFragment_.builder().friends(friends));
    }

    @Click(resName = "messages_button")
    protected void onClickMessagesButton() {
        startFragment(MessagesFragment_.builder().friends(friends));
    }

    @Override
    public String getTitle() {
        return getString(R.string.skiplus_myfriends_title);
    }

    @Override
    @ItemClick
    protected void listViewItemClicked(Object o) {
        // The item is cast to FriendWrapper, so the clicked row must be a friend entry rather than
        // a Header.
        startFragment(ConversationFragment_.builder().friend(((FriendWrapper) o).friend));
    }

    @Override
    protected Object onRefreshStarted() {
        // No refresh payload is produced; this returns null.
        return null;
    }

    @Override
    public void onFriendLocationClick(Friend friend) {
        startFragment(MapFragment_.builder().friend(friend));
    }

    @OptionsItem(resName = "friends_map")
    protected void onClickFriendMap()
    {
        // Passes the whole friends list, including entries filtered out of the displayed rows.
        startFragment(MapFragment_.builder().friends(friends));
    }

}
