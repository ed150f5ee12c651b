/*
 * Subclass of NotificationAdapter that fills the parent's two colors and three helper fields from
 * a Context, then hands off to the parent's init(). Each getInstance_ call builds a new object.
 * rebind swaps the Context and runs the same setup again.
 */
package fr.zenberel.modules.common.notification.ui.fragment.adapter;

import android.content.Context;
import android.content.res.Resources;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.notification.core.NotificationManager_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class NotificationAdapter_ extends NotificationAdapter {
    private Context context_;

    private NotificationAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static NotificationAdapter_ getInstance_(Context context) {
        return new NotificationAdapter_(context);
    }

    /**
     * init() is called last, after every field it might read has been assigned from the current
     * Context.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        notificationUnreadTitle = resources_.getColor(R.color.notification_unread_title);
        colorInactive = resources_.getColor(R.color.color_inactive);
        notificationManager = NotificationManager_.getInstance_(context_);
        dateHelper = DateHelper_.getInstance_(context_);
        themeHelper = ThemeHelper_.getInstance_(context_);
        init();
    }

    /**
     * Reassigns all five fields from the new Context and calls init() a second time, so any setup
     * init() does is repeated.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
