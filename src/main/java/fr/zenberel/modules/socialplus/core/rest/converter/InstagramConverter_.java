/*
 * Subclass that gives InstagramConverter a static factory creating a new instance per call, and a
 * rebind that swaps the Context and reruns init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class InstagramConverter_ extends InstagramConverter
{
  private Context context_;

  private InstagramConverter_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static InstagramConverter_ getInstance_(Context context)
  {
    return new InstagramConverter_(context);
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
