package fr.zenberel.modules.common.drawer;

import android.graphics.Color;
import android.graphics.Path;

import fr.zenberel.modules.common.pojo.MapPathNodeItem;

import java.util.ArrayList;
import java.util.List;

public class Drawer {
    public static final int STEPS = 12;
    public boolean selected;
    public int color = Color.BLACK;
    private PointDrawer subSlope;

    public Drawer(PointDrawer slop) {
        selected = false;
        this.subSlope = slop;
    }

    /**
     * Samples STEPS + 1 points per spline segment, so joints between segments appear twice.
     * Example: 3 points give 2 segments and 26 items.
     */
    public List<MapPathNodeItem> getDrawedPath(List<MapPathNodeItem> src, int division, int width, int height) {
        double factor = (double) 5 ;
        Path path = new Path();
        List<MapPathNodeItem> output = new ArrayList<MapPathNodeItem>();
        // A spline needs at least two knots; with fewer, an empty list is returned.
        if (subSlope.listPoint.size() >= 2) {
            PistesCubic[] X = calcNaturalCubic(subSlope.listPoint.size() - 1, subSlope.getPointsX(division));
            PistesCubic[] Y = calcNaturalCubic(subSlope.listPoint.size() - 1, subSlope.getPointsY(division));
            path.moveTo(Math.round(X[0].eval(0)), Math.round(Y[0].eval(0)));
            for (int i = 0; i < X.length; i++) {
                for (int j = 0; j <= STEPS; j++) {
                    float u = j / (float) STEPS;

                    float xf = Math.round(X[i].eval(u));
                    float yf = Math.round(Y[i].eval(u));
                    // Coordinates are multiplied back by 5 and divided by the width and height,
                    // giving fractions of the map.
                    // Each segment takes its colour from src at index i / division, so src needs
                    // at least (segments - 1) / division + 1 entries.
                    output.add(new MapPathNodeItem(new double[]{(xf) / width * factor, (yf) / height * factor}, src.get(i / division).getColor(), null));
                }
            }

        }
        return output;
    }

    /**
     * Same sampling as getDrawedPath, but every item gets the one given colour.
     */
    public List<MapPathNodeItem> getDrawedPath2(int color, int division, int width, int height) {
        double factor = (double) 5 ;
        Path path = new Path();
        List<MapPathNodeItem> output = new ArrayList<MapPathNodeItem>();
        if (subSlope.listPoint.size() >= 2) {
            PistesCubic[] X = calcNaturalCubic(subSlope.listPoint.size() - 1, subSlope.getPointsX(division));
            PistesCubic[] Y = calcNaturalCubic(subSlope.listPoint.size() - 1, subSlope.getPointsY(division));
            path.moveTo(Math.round(X[0].eval(0)), Math.round(Y[0].eval(0)));
            for (int i = 0; i < X.length; i++) {
                for (int j = 0; j <= STEPS; j++) {
                    float u = j / (float) STEPS;

                    float xf = Math.round(X[i].eval(u));
                    float yf = Math.round(Y[i].eval(u));
                    output.add(new MapPathNodeItem(new double[]{(xf) / width * factor, (yf) / height * factor}, color, null));
                }
            }

        }
        return output;
    }


    /**
     * Computes the natural cubic spline segments through the given knots
     * @param n number of segments
     * @param x knot coordinates
     * @return the cubic of each segment
     */
    private static PistesCubic[] calcNaturalCubic(int n, int[] x) {
        // n + 1 knots define n segments, and x must hold at least n + 1 values. With n = 0 the
        // gamma[n - 1] access throws.
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];
        int i;
        /*
         * We solve the equation [2 1 ] [D[0]] [3(x[1] - x[0]) ] |1 4 1 | |D[1]| |3(x[2] - x[0]) | | 1 4 1 |
         * | . | = | . | | ..... | | . | | . | | 1 4 1| | . | |3(x[n] - x[n-2])| [ 1 2] [D[n]] [3(x[n] - x[n-1])]
         *
         * by using row operations to convert the matrix to upper triangular and then back sustitution. The D[i] are the
         * derivatives at the knots.
         */
        gamma[0] = 1.0f / 2.0f;
        for (i = 1; i < n; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        // The last row uses 2 instead of 4 because the natural end condition sets the second
        // derivative to zero at the end knots.
        gamma[n] = 1 / (2 - gamma[n - 1]);
        delta[0] = 3 * (x[1] - x[0]) * gamma[0];
        for (i = 1; i < n; i++) {
            delta[i] = (3 * (x[i + 1] - x[i - 1]) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3 * (x[n] - x[n - 1]) - delta[n - 1]) * gamma[n];
        D[n] = delta[n];
        for (i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        /*
         * now compute the coefficients of the cubics
         */
        PistesCubic[] C = new PistesCubic[n];
        for (i = 0; i < n; i++) {
            // The four values are the coefficients of the segment as a cubic in u from 0 to 1. At
            // u = 0 it gives x[i], and at u = 1 it gives x[i + 1].
            C[i] = new PistesCubic(x[i], D[i], 3 * (x[i + 1] - x[i]) - 2 * D[i] - D[i + 1], 2 * (x[i] - x[i + 1]) + D[i]
                    + D[i + 1]);
        }
        return C;
    }
}
