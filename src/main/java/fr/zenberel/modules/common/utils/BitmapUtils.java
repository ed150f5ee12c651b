/*
 * Static bitmap helpers for sizing, tinting, circular and rounded cropping, overlaying, captioning
 * and EXIF rotation, plus Picasso transformations that wrap round, resizeFill and roundRect.
 * round, roundRect and resizeFill draw into a new ARGB_8888 bitmap and then recycle their input,
 * as Picasso requires of a transform that returns a new bitmap. applyColor, overlay,
 * drawTextToBitmap and fixOrientation do not recycle their inputs, so callers still own them.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import com.squareup.picasso.Transformation;

import fr.zenberel.modules.common.R;

public class BitmapUtils {

    /**
     * Scales the height down to the screen width when the image is at least as wide, otherwise
     * returns it unchanged; the float product is truncated to int, e.g. screen 1080 and image
     * 2160x1000 give 500.
     */
    public static int getMaxImageHeight(int screenWidth, int width, int height) {
        if(width >= screenWidth) {
            height *= (float) screenWidth / width;
        }
        return height;
    }

    /**
     * Does nothing for null, and swallows any exception thrown by recycle.
     */
    public static void recycleQuietly(Bitmap bitmap) {
        if(bitmap != null) {
            try {
                bitmap.recycle();
            } catch(Exception e) {
            }
        }
    }

    /**
     * SRC_ATOP paints the colour only where the source has pixels and keeps their alpha, so
     * transparent areas stay transparent in the new bitmap of the same size and config.
     */
    public static Bitmap applyColor(Bitmap bitmap, int color) {
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas();
        canvas.setBitmap(output);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap round(Bitmap bitmap) {
        return round(bitmap, 10, Color.WHITE);
    }

    /**
     * The output is a square of the smaller side. A circle in the border colour is drawn at full
     * radius, then the image circle is drawn over it with its radius reduced by borderWidth,
     * leaving a ring. The shader is anchored at the origin, so a non-square input shows its
     * top-left square; e.g. 200x300 with border 10 gives a 200x200 bitmap, with the image inside
     * radius 90 and the border between 90 and 100.
     */
    public static Bitmap round(Bitmap bitmap, int borderWidth, int borderColor) {

        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        int size = Math.min(x, y);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if(borderWidth > 0) {
            paint.setColor(borderColor);
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        }

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2, size / 2, (size/2) - borderWidth, paint);

        // output is always newly created, so the input is recycled here and the caller must not
        // reuse it.
        if(bitmap != output) {
            recycleQuietly(bitmap);
        }
        return output;
    }

    /**
     * Keeps the input size; the border is a full-size rounded rectangle, and the image fills the
     * same shape inset by borderWidth on each side, with the same corner radius.
     */
    public static Bitmap roundRect(Bitmap bitmap, int borderWidth, int borderColor, int borderRadius) {
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();

        RectF rectF = new RectF(0, 0, x, y);

        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if(borderWidth > 0) {
            paint.setColor(borderColor);
            canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
            rectF.inset(borderWidth, borderWidth);
        }

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);

        if(bitmap != output) {
            recycleQuietly(bitmap);
        }
        return output;
    }

    /**
     * Scales to the given height and keeps the aspect ratio using integer division, e.g. 400x200
     * at height 100 gives 200x100; the input is recycled.
     */
    public static Bitmap resizeFill(Bitmap bitmap, int height) {
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();

        Rect src = new Rect(0, 0, x, y);

        x = (x * height)/y;

        RectF dst = new RectF(0, 0, x, height);

        Bitmap output = Bitmap.createBitmap(x, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawBitmap(bitmap, src, dst, paint);

        if(bitmap != output) {
            recycleQuietly(bitmap);
        }
        return output;
    }

    /**
     * Picasso caches results by key(), so the key includes the border width and colour to keep
     * results with different borders apart.
     */
    public static Transformation roundTransformation(final int borderWidth, final int borderColor){
        return new Transformation () {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                return BitmapUtils.round(bitmap, borderWidth, borderColor);
            }

            @Override
            public String key() {
                return "roundTransformation"+borderWidth+"-"+borderColor;
            }
        };
    }

    public static Transformation fillTransformation(final int height){
        return new Transformation () {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                return BitmapUtils.resizeFill(bitmap, height);
            }

            @Override
            public String key() {
                return "fillTransformation"+height;
            }
        };
    }

    public static Transformation roundRectTransformation(final int borderWidth, final int borderColor, final int borderRadius){
        return new Transformation () {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                return BitmapUtils.roundRect(bitmap, borderWidth, borderColor, borderRadius);
            }

            @Override
            public String key() {
                return "roundRectTransformation"+borderWidth+"-"+borderColor;
            }
        };
    }

    /**
     * Draws bmp2 over bmp1. bmp2 is always stretched across the whole output, and the output uses
     * bmp2's config.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Rect src;
        Rect overlay;
        Paint paint = new Paint();

        if (bmp1.getWidth() <= bmp2.getWidth() && bmp1.getHeight() <= bmp2.getHeight()) {
            if (bmp1.getWidth() >= bmp2.getWidth() && bmp1.getHeight() >= bmp2.getHeight()) {
                overlay = new Rect(0, 0, bmp1.getWidth(), bmp1.getHeight());
                src = overlay;
            } else {
                // bmp1 fits inside bmp2 but is smaller in some dimension: the output keeps bmp1's
                // aspect ratio scaled up to fit bmp2, is moved to the origin and gets a light grey
                // fill; e.g. bmp1 50x100 and bmp2 200x200 give scale 2 and a 100x200 output.
                src = new Rect(0, 0, bmp1.getWidth(), bmp1.getHeight());
                overlay = calculateCroppedSrcRect(bmp2.getWidth(), bmp2.getHeight(), bmp1.getWidth(), bmp1.getHeight());
                overlay.offsetTo(0, 0);

                paint.setColor(Color.LTGRAY);
                paint.setStyle(Paint.Style.FILL);
            }
        } else {
            // bmp1 is larger in some dimension: the centred part of bmp1 with bmp2's aspect ratio
            // is drawn into a bmp2-sized output; e.g. bmp1 400x300 and bmp2 100x100 give scale 3,
            // source rect (50,0,350,300) and a 100x100 output.
            src = calculateCroppedSrcRect(bmp1.getWidth(), bmp1.getHeight(), bmp2.getWidth(), bmp2.getHeight());
            overlay = new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight());
        }

        final Bitmap bmOverlay = Bitmap.createBitmap(overlay.width(), overlay.height(), bmp2.getConfig());

        final Canvas canvas = new Canvas(bmOverlay);

        // The output area is filled with the paint before the layers are drawn; the paint is light
        // grey only in the fits-inside case.
        canvas.drawRect(overlay, paint);

        canvas.drawBitmap(bmp1, src, overlay, null);
        canvas.drawBitmap(bmp2, null, overlay, null);

        return bmOverlay;
    }

    /**
     * Returns the largest rectangle with the second size's aspect ratio that fits inside the first
     * size, centred in it; the scale is the smaller of the width and height ratios.
     */
    private static Rect calculateCroppedSrcRect(int bmp1Width, int bmp1Height, int bmp2Width, int bmp2Height) {
        final float scale = Math.min((float) bmp1Width / bmp2Width, (float) bmp1Height / bmp2Height);

        final int srcCroppedW = Math.round(bmp2Width * scale);
        final int srcCroppedH = Math.round(bmp2Height * scale);

        return new Rect((bmp1Width - srcCroppedW) / 2, (bmp1Height - srcCroppedH) / 2, (bmp1Width - srcCroppedW) / 2 + srcCroppedW, (bmp1Height - srcCroppedH) / 2 + srcCroppedH);
    }

    /**
     * Works on a mutable copy of bmp2, using ARGB_8888 when its config is null, so bmp2 itself is
     * not drawn on; text with no length returns the copy unchanged.
     */
    public static Bitmap drawTextToBitmap(Context c, Bitmap bmp2, String text) {
        Bitmap.Config bitmapConfig = bmp2.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        Resources resources = c.getResources();
        int bgColor = resources.getColor(R.color.widget_textbox_background);
        int size = resources.getDimensionPixelSize(R.dimen.widget_textbox_size);
        int paddingVertical = resources.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
        int paddingHorizontal = resources.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
        int margin = resources.getDimensionPixelSize(R.dimen.widget_textbox_margin_bottom);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bmp = bmp2.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bmp);

        if(StringUtils.hasLength(text)) {
            // The band uses the background colour made opaque and then bgColor's own alpha. It
            // spans the full width, from margin above the bottom, up by the text size plus both
            // vertical paddings.
            paint.setColor(ColorUtils.alpha(bgColor, 1f));
            paint.setAlpha(Color.alpha(bgColor));

            canvas.drawRect(0, bmp2.getHeight() - margin - size - (2 * paddingVertical), bmp2.getWidth(), bmp2.getHeight() - margin, paint);

            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);

            paint.setColor(0xffffffff);
            paint.setAlpha(255);
            paint.setTextSize(size);
            paint.setShadowLayer(1f, 0f, 1f, 0xffffffff);

            // The baseline sits paddingVertical above the band's bottom, raised by the descent so
            // letters with descenders stay inside the band.
            canvas.drawText(text, paddingHorizontal, bmp2.getHeight() - margin - paddingVertical - paint.descent(), paint);
        }

        return bmp;
    }

    /**
     * Handles only the three rotation values; a missing, normal or mirrored tag leaves the matrix
     * as identity. A 90 or 270 rotation swaps width and height.
     */
    public static Bitmap fixOrientation(Bitmap bitmap, ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Logger.info("Fixing rotation for bitmap with orientation %d", orientation);
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.postRotate(270);
                break;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
