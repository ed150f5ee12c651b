/*
 * Subclass that adds to InstagramUserConverter a static factory returning a new instance per call,
 * and a rebind that replaces the Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class InstagramUserConverter_ extends InstagramUserConverter
{
  private Context context_;

  private InstagramUserConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static InstagramUserConverter_ getInstance_(Context context)
  {
    return new InstagramUserConverter_(context);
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
