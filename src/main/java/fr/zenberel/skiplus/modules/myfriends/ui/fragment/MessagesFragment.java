/*
 * Fetches all of the current user's messages in the background and matches them to the friends
 * argument by token. This gives each friend its latest message text and time; only friends with a
 * message are kept, and they are sorted newest first. The result goes to the adapter on the UI
 * thread, which also turns off the loading and refreshing indicators. Tapping a row opens
 * ConversationFragment for that friend. withLastMessage writes into the Friend objects of the
 * argument list, so their message text carries over between refreshes.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.graphics.Color;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager;
import fr.zenberel.skiplus.modules.myfriends.core.event.MessageFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Message;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.MessagesAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

/**
 * The user's conversations: each friend with the last message exchanged, the newest first; a tap
 * opens the conversation.
 */
@EFragment
public class MessagesFragment extends BaseListFragment<Object> {

    @FragmentArg
    ArrayList<Friend> friends;

    @Bean
    MessagesAdapter adapter;

    @Bean
    MyFriendsManager friendsManager;

    @AfterViews
    public void afterViews() {
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        setLoadingState(true);
        // The first load goes through the same method as pull to refresh.
        onRefresh();
    }

    @Override
    @Background
    public void onRefresh() {
        friendsManager.getAllMessages(UserHelper.getCurrentUserId(getActivity()), CacheStrategy.ASYNC_ONLY,
                new CacheManager.CacheCallback<MessageFetchedEvent>() {
                    @Override
                    public void onRetrieveData(MessageFetchedEvent data, boolean fromCache) {
                        refreshDisplay(withLastMessage(data.getMessages()));
                    }

                    // With no messages, only friends whose message text was already set, either by
                    // the friends list or by an earlier refresh, are listed, and they stay in list
                    // order because every time then counts as 0.
                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        // the friends list came with each friend's last message
                        refreshDisplay(withLastMessage(new ArrayList<Message>()));
                    }
                });
    }

    /** The friends having a conversation, each with its last message, the newest first. */
    private List<Friend> withLastMessage(List<Message> messages) {
        // Holds the newest message time seen for each friend id; it is final because the
        // comparator below reads it.
        final Map<Integer, Long> lastTimes = new HashMap<>();
        List<Friend> conversations = new ArrayList<>();
        // Without the argument there is nobody to match the messages to, so the list stays empty.
        if (friends == null) {
            return conversations;
        }
        for (Friend friend : friends) {
            for (Message message : messages) {
                Long last = lastTimes.get(friend.getId());
                // Because of >=, a tie goes to the message that comes later in the list. For
                // example, messages at 100 and 200 for friend 7 leave 200 as the time and that
                // message's content.
                if (message.getToken() == friend.getId() && (last == null || message.getTime() >= last)) {
                    lastTimes.put(friend.getId(), message.getTime());
                    friend.setMsgContent(message.getContent());
                }
            }
            // Friends with no matching message are still kept if their message text was set
            // earlier.
            if (friend.getMsgContent() != null) {
                conversations.add(friend);
            }
        }
        Collections.sort(conversations, new Comparator<Friend>() {
            @Override
            public int compare(Friend lhs, Friend rhs) {
                Long lhsTime = lastTimes.get(lhs.getId());
                Long rhsTime = lastTimes.get(rhs.getId());
                // The arguments are swapped to put the newest first, and a missing time counts as
                // 0. For example, times 300, 100 and none come out as 300, 100, none.
                return Long.compare(rhsTime == null ? 0 : rhsTime, lhsTime == null ? 0 : lhsTime);
            }
        });
        return conversations;
    }

    @UiThread
    public void refreshDisplay(List<Friend> conversations) {
        if (getActivity() == null) {
            return;
        }
        adapter.replaceAll(conversations);
        // Clears both indicators, whichever of them started this load.
        setRefreshingState(false);
        setLoadingState(false);
    }

    @Override
    protected void listViewItemClicked(Object item) {
        // Each row is a Friend object, as built by withLastMessage.
        startFragment(ConversationFragment_.builder().friend((Friend) item));
    }

    @Override
    protected Object onRefreshStarted() {
        // Returns null because onRefresh does the actual loading.
        return null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.skiplus_myfriends_messages);
    }
}
