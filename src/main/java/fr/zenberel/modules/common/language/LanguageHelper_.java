/*
 * Builds and holds the single LanguageHelper instance, bound to the application context. On first
 * access it creates the object, injects the SettingsManager singleton and the context through
 * init_(), and returns the same instance afterwards.
 */
package fr.zenberel.modules.common.language;

import android.content.Context;

import fr.zenberel.modules.common.settings.SettingsManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguageHelper_
    extends LanguageHelper
{

    private Context context_;
    private static LanguageHelper_ instance_;

    public static LanguageHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached during construction and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the singleton does not keep a reference to the
            // caller's context.
            instance_ = new LanguageHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private LanguageHelper_(Context context) {
        context_ = context;
    }

    private void init_() {
        settingsManager = SettingsManager_.getInstance_(context_);
        mContext = context_;
    }

}
