/*
 * Two overloads build the full-size Picasso request with different sizing, and both then go
 * through loadSmallThen. loadSmallThen first loads a 64 px decode into the view, and only when
 * that succeeds does it start the full request into the same view.
 */
package fr.zenberel.skiplus.modules.tracking.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads the web service's images: first a small decode of the image, shown at once, then the
 * image at the size it is shown at.
 */
public class SkiPlusImageUtils {

	/** Side in pixels of the first, small decode. */
	private static final int SMALL_SIZE = 64;

	private SkiPlusImageUtils() {
	}

	/**
	 * @param fit  the whole image is shown, scaled into the view (icons)
	 * @param crop the image fills the view, cut to its shape (backgrounds); wins over fit
	 */
	public static void loadSmallThenBig(Context context, String url, ImageView imageView, boolean fit, boolean crop) {
		// noPlaceholder keeps the small image on screen while the big one loads, instead of
		// clearing the view.
		RequestCreator big = Picasso.with(context).load(url).noPlaceholder();
		if (crop) {
			big.fit().centerCrop();
		} else if (fit) {
			big.fit().centerInside();
		}
		loadSmallThen(context, url, imageView, big);
	}

	/** The image fills a width x height area, cut to its shape; a size not yet known (0) keeps the image's own. */
	public static void loadSmallThenBig(Context context, String url, ImageView imageView, int width, int height) {
		RequestCreator big = Picasso.with(context).load(url).noPlaceholder();
		// Picasso's resize needs both sides to be positive; with either side at 0 the image loads
		// at its own size.
		if (width > 0 && height > 0) {
			big.resize(width, height).centerCrop();
		}
		loadSmallThen(context, url, imageView, big);
	}

	private static void loadSmallThen(Context context, String url, final ImageView imageView, final RequestCreator big) {
		// With resize, centerInside keeps the aspect ratio within 64 x 64; the big request is
		// started only from onSuccess.
		Picasso.with(context).load(url).resize(SMALL_SIZE, SMALL_SIZE).centerInside().into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				big.into(imageView);
			}

			@Override
			public void onError() {
			}
		});
	}
}
