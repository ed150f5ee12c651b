/*
 * Gives the centre of a view in window coordinates, computed again from its location and size on
 * every call.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.graphics.Point;
import android.view.View;

/**
 * Points at the centre of a view.
 */
public class ViewTarget implements Target {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // For example, a 100x40 view at (20, 300) gives (70, 320).
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
