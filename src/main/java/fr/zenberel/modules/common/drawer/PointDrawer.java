/*
 * Collects path points and hands out their x or y coordinates as separate int arrays, each scaled
 * down by a divisor.
 */
package fr.zenberel.modules.common.drawer;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The knots of a path to draw, in map pixels. Drawer runs a spline through them; the coordinates
 * are handed to it divided by the given division.
 */
public class PointDrawer {

    public List<Point> listPoint = new ArrayList<Point>();

    public int[] getPointsX(int division) {
        int[] xs = new int[listPoint.size()];
        for (int i = 0; i < xs.length; i++) {
            // Integer division truncates, e.g. x=205 with division 10 gives 20; a division of 0
            // throws once the list has points.
            xs[i] = listPoint.get(i).x / division;
        }
        return xs;
    }

    public int[] getPointsY(int division) {
        int[] ys = new int[listPoint.size()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = listPoint.get(i).y / division;
        }
        return ys;
    }
}
