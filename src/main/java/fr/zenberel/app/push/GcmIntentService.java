/*
 * Shows push messages as notifications. GcmBroadcastReceiver hands each intent here under a wake
 * lock, and onHandleIntent runs on the IntentService worker thread. It keeps only regular messages
 * and reads their id, cid and message extras. sendNotification looks up the stored PushMessage by
 * id and builds a notification whose tap opens either the splash screen or the main activity. It
 * then shows the notification and posts a PushMessageReceivedEvent on the default EventBus. The
 * wake lock is released after every intent, whatever its type.
 */
package fr.zenberel.app.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.event.EventBus;

import fr.zenberel.app.AbstractApplication;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.R;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.common.notification.core.NotificationManager_;
import fr.zenberel.modules.common.notification.core.PushMessageReceivedEvent;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * Intent service listening to push messages
 */
public class GcmIntentService extends IntentService {

    /**
     * Every notification uses this same id, so a new push replaces the one already shown instead
     * of adding another.
     */
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // Other GCM types, such as deleted or send-error notices, fall through and only
            // release the wake lock.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // FIXME Externalize the params key ("id" and "message")
                Long id = safeParse(extras.getString("id"));
                // Either id may end up null when the extra is missing or not numeric, and both
                // nulls are passed on unchanged.
                Long cid = safeParse(extras.getString("cid"));
                String message = extras.getString("message");
                sendNotification(id, cid, message);
            }
        }
        // Must run on every path, because it releases the wake lock taken by startWakefulService
        // in the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Long id, Long categoryId, String msg) {
        Logger.debug("Received push message %s", msg);
        // Retrieve the push message
        PushMessage pushMessage = retrievePushMessage(id);
        // Construct the native notification
        Intent intent;
        // The appLaunched flag on the application picks the target: a cold start goes through the
        // splash screen, and a running app goes straight to the main activity. In both cases the
        // target receives the push message and its id.
        if (!((AbstractApplication) getApplicationContext()).appLaunched) {
            intent = SplashscreenActivity_.intent(this).pushMessage(pushMessage).pushId(id).get();
        } else {
            intent = MainActivity_.intent(this).pushMessage(pushMessage).pushId(id).get();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for the same
        // activity is cancelled. A tap therefore always carries the extras of the latest push.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(false)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                        .setContentText(msg)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        // Let everyone know a push message has been received
        EventBus.getDefault().post(new PushMessageReceivedEvent(id, categoryId));
    }

    private PushMessage retrievePushMessage(Long pushMessageId) {
        // FIXME Inject this
        fr.zenberel.modules.common.notification.core.NotificationManager notificationManager = NotificationManager_.getInstance_(this);
        return notificationManager.retrievePushMessage(pushMessageId);
    }

    /**
     * Returns null for a null or empty string or any parse failure. For example, "42" gives 42L,
     * while "abc" or "99999999999999999999" give null.
     */
    private Long safeParse(String string) {
        Long l = null;
        if (!StringUtils.isEmpty(string)) {
            try {
                l = Long.parseLong(string);
            } catch (Exception e) {
                // Nothing to do here
            }
        }
        return l;
    }
}
