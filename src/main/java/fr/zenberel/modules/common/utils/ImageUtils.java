/*
 * Loads images through one lazily built Picasso instance kept in a static field: each load or get
 * call first asks getImageLoader for it, then either fills an ImageView asynchronously, optionally
 * reporting to a Callback, or fetches a Bitmap synchronously.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Helper for loading images,
 */
public class ImageUtils {

  private static Picasso picasso;

  public static void load(Context context, String url, ImageView target) {
    picasso = getImageLoader(context);
    picasso.load(url).into(target);
  }


  public static void load(Context context, String url, ImageView target, Callback callback) {
    picasso = getImageLoader(context);
    picasso.load(url).into(target, callback);
  }

  public static Bitmap get(Context context, String url) throws IOException {
    picasso = getImageLoader(context);
    return picasso.load(url).get();
  }

  /**
   * Return the shared {@link Picasso} instance, building it on first use.
   *
   * @param context
   * @return the image loader.
   */
  public static Picasso getImageLoader(Context context) {
    // Only the first call's context builds the loader; contexts passed on later calls are ignored.
    if (picasso == null) {
      Picasso.Builder builder = new Picasso.Builder(context);
      picasso = builder.build();
    }
    return picasso;
  }


}
