/*
 * Places three slope points as fractions of a 2000 by 1000 map and gives the Drawer the matching
 * pixel points through a PointDrawer. It then checks that getDrawedPath samples a curve through
 * those points, returning positions as fractions again in the slope's colour.
 */
package fr.zenberel.modules.common.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import fr.zenberel.modules.common.pojo.MapPathNodeItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A slope drawn on the piste map: a smooth path through its points, in fractions of the map. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void theCurveRunsThroughTheSlopePointsInFractionsOfTheMap() {
        int width = 2000;
        int height = 1000;
        double[][] fractions = {{0.10, 0.20}, {0.30, 0.50}, {0.60, 0.55}};
        List<MapPathNodeItem> slope = new ArrayList<>();
        PointDrawer points = new PointDrawer();
        for (double[] fraction : fractions) {
            slope.add(new MapPathNodeItem(fraction, 0xFF00FF00, "Combe de Caron"));
            // The pixel points are the fractions times the map size, kept in the same order as the
            // slope's nodes; for example 0.30 and 0.50 give 600 and 500.
            points.listPoint.add(new Point((int) (fraction[0] * width), (int) (fraction[1] * height)));
        }

        // Width and height let the drawer turn its pixel samples back into fractions of the map.
        List<MapPathNodeItem> path = new Drawer(points).getDrawedPath(slope, 5, width, height);

        // 2 segments of STEPS + 1 samples each
        assertEquals(2 * (Drawer.STEPS + 1), path.size());
        // Sample 0 is the first point, and sample STEPS, the last of the first segment, is the
        // second point. Both match within half a hundredth.
        assertEquals(0.10, path.get(0).getPosition()[0], 0.005);
        assertEquals(0.20, path.get(0).getPosition()[1], 0.005);
        assertEquals(0.30, path.get(Drawer.STEPS).getPosition()[0], 0.005);
        assertEquals(0.60, path.get(path.size() - 1).getPosition()[0], 0.005);
        assertEquals(0.55, path.get(path.size() - 1).getPosition()[1], 0.005);
        for (MapPathNodeItem node : path) {
            // x stays within the points' span plus a small margin, so the curve does not overshoot
            // sideways.
            assertTrue(node.getPosition()[0] >= 0.09 && node.getPosition()[0] <= 0.61);
            assertEquals(0xFF00FF00, node.getColor());
        }
    }
}
