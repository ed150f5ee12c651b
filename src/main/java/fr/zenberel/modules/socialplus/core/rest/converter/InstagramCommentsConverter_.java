/*
 * Subclass that adds to InstagramCommentsConverter a static factory returning a fresh instance per
 * call, and a rebind that replaces the Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class InstagramCommentsConverter_ extends InstagramCommentsConverter
{
  private Context context_;

  private InstagramCommentsConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static InstagramCommentsConverter_ getInstance_(Context context)
  {
    return new InstagramCommentsConverter_(context);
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
