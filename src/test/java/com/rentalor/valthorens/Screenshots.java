/*
 * Renders an activity's window into a Bitmap and helps tests save or inspect it. capture draws the
 * decor view twice, with the drawing time set to the current uptime. writePng saves the bitmap as
 * a PNG, creating any missing folders. distinctColours counts the different pixel values, for
 * example 1 for a frame filled with a single colour.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.util.ReflectionHelpers;

/** Draws an activity's decor view into a Bitmap and writes it as a PNG. */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // the frame's time, as a real frame has it: running view animations are drawn at now
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // mAttachInfo is null when the view is not attached, and the drawing time is then left as
        // it is.
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        // The bitmap takes the decor view's size, so the view must already be laid out; a width or
        // height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // the next frame, which a view asks for as it draws (the older app's map centres on its first)
        decor.draw(canvas);
        return bitmap;
    }

    public static File writePng(Bitmap bitmap, File file) throws IOException {
        // getAbsoluteFile comes first, so a bare file name still has a parent folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, not by throwing, so the false result is
            // turned into an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress failed for " + file);
            }
        }
        return file;
    }

    public static int distinctColours(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        // With a stride of w, the w * h array is filled row by row with the whole image.
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Set<Integer> colours = new HashSet<>();
        for (int p : px) colours.add(p);
        return colours.size();
    }
}
