/*
 * Lists push messages and lets the user refresh them or open one. The initial list comes from the
 * pushMessages argument and is shown once the views exist. A pull-to-refresh asks
 * NotificationManager for new messages and then posts a PushMessagesRefreshedEvent. A tap marks
 * the message read and, when it has a detail, redirects to a DataModel built from its args.
 */
package fr.zenberel.modules.common.notification.ui.fragment;

import android.graphics.drawable.ColorDrawable;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.PushMessagesRefreshedEvent;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.notification.ui.fragment.adapter.NotificationAdapter;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;

@EFragment(resName = "notification_list_item")
public class NotificationMessagesFragment extends BaseListFragment<PushMessage> {

    @Bean
    NotificationManager notificationManager;

    @Bean
    NotificationAdapter notificationAdapter;

    @FragmentArg
    ArrayList<PushMessage> pushMessages;

    @AfterViews
    void afterViews() {
        // The divider takes the notification_read_text colour and is 2 pixels high.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.notification_read_text)));
        listView.setDividerHeight(2);
        listView.setAdapter(notificationAdapter);
        // Fills the adapter with the list passed as an argument. Refreshing the list does not go
        // through this call.
        notificationAdapter.replaceAll(pushMessages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on resume, so read state changed while the screen was away is shown.
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {
        // A non-empty overidedTitle wins. Otherwise the notification_list_title string resource is
        // used.
        return (StringUtils.hasLength(overidedTitle))
                ? overidedTitle
                : getActivity().getString(R.string.notification_list_title);
    }

    @Override
    public boolean addNotificationMenuItem() {
        return false;
    }

    protected Object onRefreshStarted() {
        // In the subclass, forceReloadMessages runs on a background thread, so this returns null
        // straight away without waiting for the reload.
        forceReloadMessages();
        return null;
    }

    @Background
    void forceReloadMessages() {
        notificationManager.retrieveNewPushMessages(0l);
        // The event is posted only after retrieveNewPushMessages has returned, and it is posted
        // from the thread doing the reload.
        EventBus.getDefault().post(new PushMessagesRefreshedEvent());
    }

    @ItemClick
    protected void listViewItemClicked(PushMessage pushMessage) {
        // Marks the message read before redrawing, so the row updates even when there is no detail
        // to open.
        notificationManager.markAsRead(pushMessage);
        notificationAdapter.notifyDataSetChanged();
        if (pushMessage.hasDetail()) {
            // The DataModel id comes from the "id" entry of the message args, which must parse as
            // a long. The whole args map is passed along as well.
            redirectDataModel(new DataModel(pushMessage.getType(), pushMessage.getSubType(),
                                            Long.parseLong(pushMessage.getArgs().get("id")),
                                            pushMessage.getArgs()));
        }
    }

}
