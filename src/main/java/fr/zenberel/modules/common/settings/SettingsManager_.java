/*
 * Keeps one process-wide SettingsManager, created on the first getInstance_ call with the
 * application context, so no activity is held; init_ copies that context into the field the parent
 * class reads. The view-change notifier is cleared during creation and restored afterward.
 */
package fr.zenberel.modules.common.settings;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsManager_ extends SettingsManager
{
  private static SettingsManager_ instance_;
  private Context context_;

  private SettingsManager_(Context context) {
    context_ = context;
  }

  public static SettingsManager_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new SettingsManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    context = context_;
  }

}
