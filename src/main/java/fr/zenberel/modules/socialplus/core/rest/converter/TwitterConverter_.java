/*
 * Subclass that gives TwitterConverter a static factory building a fresh instance per call, and a
 * rebind that swaps the Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class TwitterConverter_ extends TwitterConverter
{
  private Context context_;

  private TwitterConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static TwitterConverter_ getInstance_(Context context)
  {
    return new TwitterConverter_(context);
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
