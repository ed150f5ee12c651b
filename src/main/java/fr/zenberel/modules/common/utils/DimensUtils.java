/*
 * Converts density-independent pixels to pixels for the current screen.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for sizes.
 */
public class DimensUtils {

    private DimensUtils() {
    }

    public static int dipToPx(Context context, int dip) {
        // Rounded to the nearest pixel: 10 dip at density 1.5 gives 15 px, and 3 dip gives 4.5,
        // which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
