/*
 * Singleton subclass that builds the shared ThemeHelper on first request, hands it the context and
 * runs its setup.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeHelper_ extends ThemeHelper {
  private Context context_;
  private static ThemeHelper_ instance_;

  private ThemeHelper_(Context context) {
    context_ = context;
  }

  public static ThemeHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context lets the one instance outlive any activity; the view notifier is
      // swapped out during setup and restored afterwards.
      instance_ = new ThemeHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    context = context_;
    afterInject();
  }
}
