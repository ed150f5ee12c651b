/*
 * Builds BaseHttpRequestFactory instances for an Android Context, a new one on every getInstance_
 * call, filling languageHelper from that context; rebind replaces the context and looks the helper
 * up again.
 */
package fr.zenberel.modules.common.rest.request;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;

public final class BaseHttpRequestFactory_ extends BaseHttpRequestFactory
{
  private Context context_;

  private BaseHttpRequestFactory_(Context context) {
    context_ = context;
    init_();
  }

  public static BaseHttpRequestFactory_ getInstance_(Context context) {
    return new BaseHttpRequestFactory_(context);
  }

  private void init_() {
    languageHelper = LanguageHelper_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
