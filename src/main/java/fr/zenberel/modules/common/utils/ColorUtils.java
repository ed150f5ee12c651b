/*
 * Turns color strings and color adjustments into packed ARGB ints. parseColor accepts either
 * comma-separated decimal components or a '#' form, and returns 0 (fully transparent black) for
 * anything else; the alpha and brightness helpers rewrite one part of an existing color and keep
 * the rest.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Color;

public class ColorUtils {

    public static int parseColor(String colorName) {

        int colorRGB = 0;

        // Commas are checked first, so "#12,34,56" goes down this branch and its "#12" part
        // throws; a null name throws here.
        if(colorName.contains(",")) {

            //Split components
            String[] componentsString = colorName.split(",");
            if(componentsString.length >= 3) {
                int[] components = new int[componentsString.length];
                for(int i=0; i<componentsString.length; i++) {
                    // A non-numeric or space-padded part throws NumberFormatException out of the
                    // method.
                    components[i] = Integer.valueOf(componentsString[i]);
                }

                //Create color with components
                if(components.length == 3) {
                    colorRGB = Color.rgb(components[0], components[1], components[2]);
                }
                else {
                    // Four or more parts are read as r,g,b,a, so "255,0,0,128" is half-transparent
                    // red and any fifth part is ignored.
                    colorRGB = Color.argb(components[3], components[0], components[1], components[2]);
                }
            }

        }
        else if(colorName.startsWith("#")) {

            try {
                colorRGB = Color.parseColor(colorName);
            }
            catch (IllegalArgumentException e) {
                //Do nothing
            }
        }

        return colorRGB;
    }


    //region Alpha color

    public static int alpha(int color, float alphaFactor) {
        // The factor is scaled to 0-255 and truncated, so 0.5 gives 127.
        return alpha(color, (int) (alphaFactor * 0xFF));
    }

    public static int alpha(int color, int alpha) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }


    //endregion

    //region Brightness

    public static int colorBrighter(int color, float percent) {
        return changeColor(color, percent);
    }

    public static int colorDarker(int color, float percent) {
        return changeColor(color, -percent);
    }

    private static int changeColor(int color, float percent) {
        if(Math.abs(percent) < 0.0f || Math.abs(percent) > 1.0f) {
            return color;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Brightness (the HSV value) is scaled by 1 + percent and capped at 1: a value of 0.6
        // brightened by 0.5 gives 0.9, and darkened by 0.5 gives 0.3.
        hsv[2] = hsv[2] + hsv[2] * percent;
        if (hsv[2] > 1) {
            hsv[2] = 1;
        }
        return Color.HSVToColor(hsv);
    }

    //endregion
}
