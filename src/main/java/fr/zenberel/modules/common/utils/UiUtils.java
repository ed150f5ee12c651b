/*
 * One view helper: it puts a view on a software layer so that its dashed shape drawables keep
 * their dashes.
 */
package fr.zenberel.modules.common.utils;

import android.view.View;

public class UiUtils {

    /**
     * A dashed shape is drawn as a plain line when hardware accelerated: draw this view in software.
     */
    public static void fixDashedLine(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
