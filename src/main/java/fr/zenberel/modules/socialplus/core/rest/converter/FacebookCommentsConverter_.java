/*
 * Subclass that adds a static factory and a rebindable Context to FacebookCommentsConverter. Each
 * getInstance_ call builds a fresh instance, and rebind swaps the Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class FacebookCommentsConverter_ extends FacebookCommentsConverter
{
  private Context context_;

  private FacebookCommentsConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static FacebookCommentsConverter_ getInstance_(Context context)
  {
    return new FacebookCommentsConverter_(context);
  }

  private void init_()
  {
  }

  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }
}
