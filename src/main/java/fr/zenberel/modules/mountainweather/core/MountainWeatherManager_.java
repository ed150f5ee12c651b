/*
 * Builds the manager as a single shared instance: getInstance_ creates it once, bound to the
 * application context, and init_ fills its bean fields from the generated singletons. The
 * view-change notifier is cleared while the instance is created and initialised, and the previous
 * notifier is put back afterwards.
 */
package fr.zenberel.modules.mountainweather.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.mountainweather.core.rest.RestClientProxy_;
import fr.zenberel.modules.mountainweather.core.rest.converter.MountainWeatherConverter_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MountainWeatherManager_ extends MountainWeatherManager {
  private Context context_;

  private MountainWeatherManager_(Context context) {
    context_ = context;
  }

  public static MountainWeatherManager_ getInstance_(Context context) {
    // The first call creates the instance; later calls return that same object, whatever context
    // they pass.
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is stored instead of the passed one, so the shared instance holds
      // no reference to the caller's component.
      instance_ = new MountainWeatherManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }
    return instance_;
  }

  private static MountainWeatherManager_ instance_;

  /**
   * Each collaborator is fetched through its own getInstance_, so the manager shares those
   * singletons with the rest of the app.
   */
  private void init_() {
    languageHelper = LanguageHelper_.getInstance_(context_);
    restClient = RestClientProxy_.getInstance_(context_);
    mountainWeatherConverter = MountainWeatherConverter_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
  }
}
