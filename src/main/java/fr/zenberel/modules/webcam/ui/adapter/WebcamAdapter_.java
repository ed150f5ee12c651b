/*
 * Builds WebcamAdapter instances with their context and helpers, and moves the image methods onto
 * the main thread. getInstance_ creates a new adapter on each call, init_ fills the helper fields
 * from the stored context, and rebind repeats that with a new one. The four image methods are
 * always posted to a main-looper Handler, even when called on the main thread, so each runs on a
 * later looper pass.
 */
package fr.zenberel.modules.webcam.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class WebcamAdapter_
  extends WebcamAdapter
{

  private Context context_;

  private WebcamAdapter_(Context context) {
    super(context );
    context_ = context;
    // Runs after the base constructor, so the helper fields are still null while that constructor
    // executes.
    init_();
  }

  public static WebcamAdapter_ getInstance_(Context context) {
    return new WebcamAdapter_(context);
  }

  private void init_() {
    themeHelper = ThemeHelper_.getInstance_(context_);
    dateHelper = DateHelper_.getInstance_(context_);
    context = context_;
  }

  /**
   * Replaces the context and resolves fresh helpers from it; this code touches no other adapter
   * state.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void onImageLoaded(final ImageView imageView, final BaseAdapterHelper helper) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamAdapter_.super.onImageLoaded(imageView, helper);
      }

    }
    );
  }

  @Override
  public void setImage(final ImageView image, final Bitmap bitmap, final BaseAdapterHelper helper) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamAdapter_.super.setImage(image, bitmap, helper);
      }

    }
    );
  }

  @Override
  public void load(final String url, final ImageView imageView, final BaseAdapterHelper helper) {
    // Posting puts the ImageView and Picasso calls on the main thread, whichever thread calls
    // load.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamAdapter_.super.load(url, imageView, helper);
      }

    }
    );
  }

  @Override
  public void onImageError(final BaseAdapterHelper helper) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        WebcamAdapter_.super.onImageError(helper);
      }

    }
    );
  }

  /**
   * One Handler serves all four overrides, so posted calls run in the order they were posted.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

}
