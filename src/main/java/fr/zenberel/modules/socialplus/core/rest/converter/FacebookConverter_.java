/*
 * Subclass that gives FacebookConverter a static factory returning a new instance on each call,
 * plus a rebind that replaces the stored Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class FacebookConverter_ extends FacebookConverter
{
  private Context context_;

  private FacebookConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static FacebookConverter_ getInstance_(Context context)
  {
    return new FacebookConverter_(context);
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
