/*
 * Creates a NotificationConverter for a Context and sets its notificationManager from
 * NotificationManager_.getInstance_; rebind swaps the context and runs the same wiring again.
 */
package fr.zenberel.modules.common.notification.core.rest.converter;

import android.content.Context;

import fr.zenberel.modules.common.notification.core.NotificationManager_;

public final class NotificationConverter_
    extends NotificationConverter
{
    private Context context_;

    private NotificationConverter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call returns a new converter; no instance is cached or shared.
     */
    public static NotificationConverter_ getInstance_(Context context) {
        return new NotificationConverter_(context);
    }

    private void init_() {
        notificationManager = NotificationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
