/*
 * Shows the user's friends sorted by full name, current friends first, then a header followed by
 * the people who are not friends yet, and sends friend invitations. Tapping a friend row invites
 * that one person; the header's button invites everyone in the second group. Each invitation goes
 * through inviteFriend on a background thread and reports back through onFriendInvited on the UI
 * thread. onFriendInvited stores the outcome on the Friend and redraws the list from the friends
 * field. The counters and the massInvitation flag are shared between these calls, so a mass invite
 * closes its progress dialog and redraws only once every reply has arrived.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager;
import fr.zenberel.skiplus.modules.myfriends.core.event.InviteFriendFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.HeaderAddAll;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.AllFriendAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

@EFragment
public class AllFriendsFragment
        extends BaseListFragment {

    /**
     * Filled from the fragment arguments; refreshDisplay then points it at the list it was given
     * and sorts that list in place.
     */
    @FragmentArg
    ArrayList<Friend> friends;

    @Bean
    AllFriendAdapter adapter;

    @Bean
    MyFriendsManager friendsManager;

    /**
     * Only one progress dialog is tracked; each new invite overwrites this reference.
     */
    private ProgressDialog dialog;
    /**
     * Replies expected and received in a mass invite; the dialog closes and the list redraws when
     * the two are equal.
     */
    private int numFriendsToInvite;
    private int numFriendsInvited;
    /**
     * True while a mass invite waits for replies; it makes onFriendInvited count replies instead
     * of finishing on the first one.
     */
    private boolean massInvitation;

    @AfterViews
    public void afterViews() {
        // The loading state is cleared at the end of refreshDisplay.
        setLoadingState(true);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(getResources().getDrawable(R.drawable.skiplus_myfriends_list_divider));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.skiplus_myfriends_list_divider_height));
        listView.setAdapter(adapter);

        // This call is posted to the UI thread, so it runs after afterViews returns and the
        // adapter is already attached.
        refreshDisplay(friends);
    }

    @UiThread
    protected void refreshDisplay(List<Friend> friends) {

        // The cast needs an ArrayList; both callers here pass the friends field, so the field and
        // the argument are the same list.
        this.friends = (ArrayList<Friend>) friends;

        // Sort by fullName
        Collections.sort(friends, new Comparator<Friend>() {
            @Override
            public int compare(Friend obj1, Friend obj2) {
                // String.compareTo is case-sensitive, so "bob" sorts after "Zoe" because
                // upper-case letters come first.
                return obj1.getFullName().compareTo(obj2.getFullName());
            }
        });

        // Split FriendList into two lists according to value isFriend
        final ArrayList<Friend> connectedFriends = new ArrayList<Friend>();
        final ArrayList<Friend> notConnectedFriends = new ArrayList<Friend>();
        ArrayList<Object> items = new ArrayList<Object>();

        // Each group keeps the sorted order, because the loop walks the sorted list.
        for (Friend friend : friends) {
            if (friend.isFriend()) {
                connectedFriends.add(friend);
            } else {
                notConnectedFriends.add(friend);
            }
        }

        if (connectedFriends.size() > 0) {
            items.addAll(connectedFriends);
        }

        // The header with its invite-all button appears only when at least one person is not a
        // friend yet; an empty friends list leaves the adapter empty.
        if (notConnectedFriends.size() > 0) {
            items.add(new HeaderAddAll(getString(R.string.skiplus_myfriends_not_connected), new View.OnClickListener() {
                // Invite ALL notConnected Friends in the list
                @Override
                public void onClick(View view) {
                    // Captures the group built in this pass; the next redraw builds a new header
                    // bound to a new group.
                    inviteAllFriends(notConnectedFriends);
                }
            }));
            items.addAll(notConnectedFriends);
        }

        // replaceAll already notifies the list view, so no separate notify is needed.
        adapter.replaceAll(items);

        setLoadingState(false);

    }

    protected void inviteAllFriends(ArrayList<Friend> notConnectedFriends) {
        Logger.debug("inviteAllFriends");
        // The counters are set before any invite is sent, since each reply is counted against
        // them.
        numFriendsToInvite = notConnectedFriends.size();
        numFriendsInvited = 0;
        massInvitation = true;

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.skiplus_myfriends_adding_friend));
        dialog.setIndeterminate(true);
        // Not cancelable, so it stays on screen until onFriendInvited or displayError dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();

        // Each call returns at once and sends its request on a background thread.
        for (Friend friend : notConnectedFriends) {
            inviteFriend(friend);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.skiplus_myfriends_all_friends);
    }

    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    @ItemClick(resName = "listView")
    @Override
    protected void listViewItemClicked(Object item) {
        Logger.debug("listViewItemClicked");

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.skiplus_myfriends_adding_friend));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Cleared so the first reply closes the dialog and reports a failure right away.
        massInvitation = false;
        inviteFriend((Friend) item);
    }

    // use run in background for network task
    @Background
    protected void inviteFriend(final Friend friend) {
        // Every callback path ends in onFriendInvited with a success flag.
        friendsManager.inviteFriend(UserHelper.getCurrentUserId(getActivity()), friend.getId(), CacheStrategy.ASYNC_ONLY,
                new CacheManager.CacheCallback<InviteFriendFetchedEvent>() {
                    @Override
                    public void onRetrieveData(InviteFriendFetchedEvent data, boolean isInCache) {
                        // A fetched event whose result is not a success counts the same as a
                        // request that failed.
                        if (data.getResult().isSuccess()) {
                            onFriendInvited(friend, true);
                        } else {
                            onFriendInvited(friend, false);
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        onFriendInvited(friend, false);
                    }
                }
        );
    }

    // use run in UI Thread to display UI results
    @UiThread
    protected void onFriendInvited(final Friend friend, boolean success) {
        Logger.debug("onFriendInvited " + friend.getFullName() + " " + success);
        // The outcome is stored on the shared Friend object, so the redraw below moves a
        // successful invitee into the first group.
        friend.setIsFriend(success);

        if (massInvitation) {
            numFriendsInvited++;
            Logger.debug("onFriendInvited " + numFriendsInvited + " " + numFriendsToInvite);
            // With three invitees, the first two replies raise the count to 1 and 2 and return.
            // The third makes it 3, equal to numFriendsToInvite, and falls through to close the
            // dialog and redraw once.
            if (numFriendsInvited != numFriendsToInvite) {
                return;
            }
        }

        // Only a single invite shows an error dialog; in a mass invite, people whose invite failed
        // simply stay in the second group.
        if (!massInvitation) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (!success) {
                displayError(R.string.skiplus_myfriends_cannot_invite_friend);
            }
        }

        // Reset so the next invite starts in single mode unless inviteAllFriends sets it again.
        massInvitation = false;

        if (dialog != null) {
            dialog.dismiss();
        }

        // Redraws from the field, whose Friend objects now carry the new flags.
        refreshDisplay(friends);
    }

    //create error dialog
    @UiThread
    protected void displayError(int errorResId) {
        // The progress dialog is closed first so the error dialog is not left sitting under it.
        if (dialog != null) {
            dialog.dismiss();
        }
        DialogUtils.errorDialog(getActivity(), getString(errorResId));
    }

}
