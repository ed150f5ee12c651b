/*
 * Loads, tints, recolors and resizes drawables. Version checks pick the API 21 call or its older
 * equivalent. applyColor decodes a resource into a bitmap, redraws it through the matrix from
 * getColorFilter and returns a new drawable, while the apply*ColorFilter methods change the given
 * drawable in place.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import org.apache.commons.io.FilenameUtils;

public class DrawableUtils {


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawable(Context context, int drawableRes) {
        return DeviceUtils.isAndroidVersionAtLeast21() ? context.getDrawable(drawableRes) : context.getResources().getDrawable(drawableRes);
    }


    /**
     * Try to find a resource id using drawable name as a base.
     *
     * @param context Context.
     * @param refName String with resource name.
     * @return Resource id if found, 0 otherwise.
     */
    public static int retrieveDrawableRes(Context context, String refName) {

        int resId;

        if (StringUtils.isEmpty(refName)) {
            resId = 0;
        }
        else {
            // Only the base name is kept, so "icons/logo.png" looks up a drawable named "logo";
            // getIdentifier returns 0 when no such drawable exists.
            String baseName = FilenameUtils.getBaseName(refName);
            String packageName = context.getPackageName();
            resId = context.getResources().getIdentifier(baseName, "drawable", packageName);
        }

        return resId;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable applyTint(Drawable drawable, int destIconColorRes) {
        if (drawable != null) {
            if (DeviceUtils.isAndroidVersionAtLeast21()) {
                // Below API 21 a SRC_IN color filter gives a similar flat tint; in both branches
                // the parameter is used as a color value.
                drawable.setTint(destIconColorRes);
            }
            else {
                drawable.setColorFilter(destIconColorRes, PorterDuff.Mode.SRC_IN);
            }
        }

        return drawable;
    }


    public static Drawable applyColor(Resources resources, int drawableRes, int color) {
        // Uses a default offset of 20 added to each color channel.
        return applyColor(resources, drawableRes, color, 20f);
    }

    public static Drawable applyColor(Resources resources, int drawableRes, int color, float delta) {

        ColorMatrixColorFilter cmcf = getColorFilter(color, delta);
        Bitmap resource = null;

        try {
            Paint p = new Paint();
            p.setColorFilter(cmcf);
            resource = BitmapFactory.decodeResource(resources, drawableRes);

            // The result copies the source's size and config, so the returned drawable does not
            // depend on the decoded bitmap that the finally block recycles.
            Bitmap result = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig());
            Canvas cnv = new Canvas();
            cnv.setBitmap(result);
            cnv.drawBitmap(resource, 0, 0, p);

            return new BitmapDrawable(resources, result);

        }
        finally {
            BitmapUtils.recycleQuietly(resource);
        }
    }
    
    public static ColorMatrixColorFilter getColorFilter(int color,float delta){

    	float RedIntensity = Color.red(color) / 255f;
        float GreenIntensity = Color.green(color) / 255f;
        float BlueIntensity = Color.blue(color) / 255f;
        
        // Each color channel is multiplied by that channel's fraction in the given color, then
        // delta is added, and alpha passes through unchanged. With red (255,0,0) and a delta of
        // 20, a gray pixel of (100,100,100) becomes (120,20,20).
        float[] mat = new float[]{
                RedIntensity,0,0,0 ,delta,
                0,GreenIntensity,0,0, delta,
                0,0,BlueIntensity,0, delta,
                0,0,0,1,0
        };

        return new ColorMatrixColorFilter(mat);
    }

    public static void applyNoColorFilter(Drawable drawable) {
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
    }

    public static void applyBlackAndWhiteColorFilter(Drawable drawable) {
        if (drawable != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            drawable.setColorFilter(colorFilter);
        }
    }

    public static void applySepiaColorFilter(Drawable drawable) {
        if (drawable != null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            ColorMatrix cmSepia = new ColorMatrix();
            cmSepia.setScale(1f, 0.95f, 0.82f, 1.0f);
            // setConcat(cmSepia, cm) applies the desaturation first and the scale second, so a
            // gray of 200 becomes (200,190,164).
            cm.setConcat(cmSepia, cm);

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            drawable.setColorFilter(colorFilter);
        }
    }

    public static Drawable resizeImage(Context context, int image, int divider) {

        Drawable d = context.getResources().getDrawable(image);
        // Uses integer division: a divider of 2 halves each side, and a divider of 0 throws
        // ArithmeticException.
        d.setBounds(0, 0, d.getIntrinsicWidth() / divider, d.getIntrinsicHeight() / divider);

        return d;
    }
}
