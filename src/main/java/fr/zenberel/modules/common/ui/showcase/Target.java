package fr.zenberel.modules.common.ui.showcase;

import android.graphics.Point;

/**
 * What a ShowcaseView points at: a point of the screen, in window coordinates, or null when it
 * can't be found.
 */
public interface Target {

    /**
     * ShowcaseView reads the point once, after layout, and ignores a null one.
     */
    Point getPoint();
}
