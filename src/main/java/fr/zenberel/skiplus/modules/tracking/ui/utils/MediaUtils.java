/*
 * Static helpers for images to share: which folder to write them to, and how to render a view into
 * a bitmap.
 */
package fr.zenberel.skiplus.modules.tracking.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Images made from views, to be shared with other apps.
 */
public class MediaUtils {

	private MediaUtils() {
	}

	/**
	 * Where the images to share are written: the app's pictures folder on shared storage, which
	 * other apps can read, or its cache when there is no shared storage.
	 */
	public static File getOutputMediaDirectory(Context context) {
		File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// to the cache.
		if (directory == null) {
			directory = context.getCacheDir();
		}
		// Creates the folder when it is missing; an existing folder is left as it is.
		directory.mkdirs();
		return directory;
	}

	/** Lays the view (which need not be on screen) out at width x height and draws it. */
	public static Bitmap getBitmapFromView(View view, int width, int height) {
		// Measure and layout must come before draw, or a view never attached to a window has zero
		// size and draws nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		// ARGB_8888 takes 4 bytes a pixel, so a 1080 x 1920 image is about 8 MB.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
