/*
 * Static helper that sets a view's opacity directly, with no animation.
 */
package fr.zenberel.modules.common.utils;

import android.view.View;

/**
 * Opacity of views, 0 (transparent) to 1 (opaque).
 */
public class AlphaUtils {

    private AlphaUtils() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
