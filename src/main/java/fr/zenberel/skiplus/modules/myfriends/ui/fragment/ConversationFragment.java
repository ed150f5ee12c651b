/*
 * Loads the messages between the current user and the friend argument on a background thread. On
 * the UI thread it then sorts them by time and inserts a Header each time the formatted date
 * changes, before handing the mixed list to the adapter. Sending follows the same route: the
 * trimmed text is posted in the background, and on success the input is cleared and the whole
 * conversation reloaded. Both callbacks end on the UI thread and do nothing once the fragment has
 * lost its activity. Pull to refresh simply reloads.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager;
import fr.zenberel.skiplus.modules.myfriends.core.event.MessageFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.event.SendMessageFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Header;
import fr.zenberel.skiplus.modules.myfriends.core.model.Message;
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.ConversationAdapter;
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
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The conversation with one friend, oldest message first under a header per day, and a field to
 * write to them.
 */
@EFragment
public class ConversationFragment extends BaseListFragment<Object> {

    /**
     * Must be set, because every load, every send and the title read its id or name.
     */
    @FragmentArg
    Friend friend;

    @Bean
    ConversationAdapter adapter;

    @Bean
    MyFriendsManager friendsManager;

    @ViewById(resName = "message_input")
    EditText messageInput;

    /**
     * The layout must contain the views named message_input and send_button, which the annotations
     * look up by resource name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skiplus_myfriends_fragment_conversation, container, false);
    }

    @AfterViews
    public void afterViews() {
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        // The loading indicator stays on until refreshDisplay turns it off, and both the success
        // and failure callbacks reach refreshDisplay.
        setLoadingState(true);
        loadMessages();
    }

    @Background
    protected void loadMessages() {
        // Runs off the UI thread; the callback below forwards the result to refreshDisplay, which
        // switches back to the UI thread.
        friendsManager.getMessagesFromFriend(UserHelper.getCurrentUserId(getActivity()), friend.getId(),
                CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<MessageFetchedEvent>() {
                    @Override
                    public void onRetrieveData(MessageFetchedEvent data, boolean fromCache) {
                        refreshDisplay(data.getMessages());
                    }

                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        // A failed fetch shows an empty conversation instead of keeping the
                        // previous list.
                        refreshDisplay(new ArrayList<Message>());
                    }
                });
    }

    @UiThread
    protected void refreshDisplay(List<Message> messages) {
        // The answer can arrive after the fragment has left its activity; date formatting needs
        // that context, so nothing is drawn then.
        if (getActivity() == null) {
            return;
        }
        // Sorts the received list in place, oldest first, so the day headers come out in order;
        // messages with equal times keep their order because Collections.sort is stable.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                return Long.compare(lhs.getTime(), rhs.getTime());
            }
        });
        List<Object> items = new ArrayList<>();
        String day = null;
        for (Message message : messages) {
            // The time is in seconds and DateUtils expects milliseconds; the result is a date
            // string without the time of day.
            String messageDay = DateUtils.formatDateTime(getActivity(), message.getTime() * 1000L, DateUtils.FORMAT_SHOW_DATE);
            // day starts null, so the first message always gets a header. After that, messages at
            // 9:00 and 18:00 on the same day share one header, and the next day's first message
            // opens a new one.
            if (!messageDay.equals(day)) {
                items.add(new Header(messageDay));
                day = messageDay;
            }
            items.add(message);
        }
        adapter.replaceAll(items);
        // Scrolls to the last row, which is the newest message.
        listView.setSelection(items.size() - 1);
        setLoadingState(false);
    }

    @Click(resName = "send_button")
    protected void sendButtonClicked() {
        String text = messageInput.getText().toString().trim();
        // Empty or whitespace-only input sends nothing.
        if (text.length() > 0) {
            sendMessage(text);
        }
    }

    @Background
    protected void sendMessage(String text) {
        friendsManager.sendMessage(UserHelper.getCurrentUserId(getActivity()), friend.getId(), text,
                CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<SendMessageFetchedEvent>() {
                    @Override
                    public void onRetrieveData(SendMessageFetchedEvent data, boolean fromCache) {
                        // A reply counts as sent only when its status is 0.
                        onMessageSent(data.getResult().isSuccess());
                    }

                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        onMessageSent(false);
                    }
                });
    }

    @UiThread
    protected void onMessageSent(boolean success) {
        if (getActivity() == null) {
            return;
        }
        // On failure the input keeps its text so the user can try again; on success the
        // conversation is reloaded from the service rather than appended locally.
        if (success) {
            messageInput.setText("");
            loadMessages();
        } else {
            DialogUtils.errorDialog(getActivity(), getString(R.string.skiplus_myfriends_cannot_send_message));
        }
    }

    @Override
    protected void listViewItemClicked(Object item) {
        // messages and day headers can't be tapped
    }

    /**
     * Returns null because the reload reports its result through refreshDisplay, not through this
     * return value.
     */
    @Override
    protected Object onRefreshStarted() {
        loadMessages();
        return null;
    }

    @Override
    public String getTitle() {
        return friend.getFullName();
    }
}
