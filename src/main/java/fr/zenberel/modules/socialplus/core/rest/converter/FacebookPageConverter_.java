/*
 * Subclass that wraps FacebookPageConverter with a static factory building a new instance per
 * call, and a rebind method that swaps the Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class FacebookPageConverter_ extends FacebookPageConverter
{
  private Context context_;

  private FacebookPageConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static FacebookPageConverter_ getInstance_(Context context)
  {
    return new FacebookPageConverter_(context);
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
