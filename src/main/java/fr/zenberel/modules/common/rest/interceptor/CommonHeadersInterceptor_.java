/*
 * Creates CommonHeadersInterceptor instances bound to an Android Context: each getInstance_ call
 * returns a new object whose languageHelper is looked up from that context, and rebind swaps the
 * context and looks it up again.
 */
package fr.zenberel.modules.common.rest.interceptor;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;

public final class CommonHeadersInterceptor_ extends CommonHeadersInterceptor
{
  private Context context_;

  private CommonHeadersInterceptor_(Context context) {
    context_ = context;
    init_();
  }

  public static CommonHeadersInterceptor_ getInstance_(Context context) {
    return new CommonHeadersInterceptor_(context);
  }

  private void init_() {
    languageHelper = LanguageHelper_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
