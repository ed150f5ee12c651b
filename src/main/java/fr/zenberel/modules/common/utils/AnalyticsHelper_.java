/*
 * Provides one shared, lazily created AnalyticsHelper bound to the application context, so the
 * static instance holds no Activity.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsHelper_
    extends AnalyticsHelper
{

    private Context context_;
    private static AnalyticsHelper_ instance_;

    private AnalyticsHelper_(Context context) {
        context_ = context;
    }

    public static AnalyticsHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
