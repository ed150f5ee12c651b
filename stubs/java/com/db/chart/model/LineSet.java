/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): the points of a line and how the
 * line and its dots are drawn.
 */
package com.db.chart.model;

public class LineSet extends ChartSet {

    private boolean dots, dashed, smooth;
    private int dotsColor = 0xFF000000, dotsStrokeColor = 0xFF000000, lineColor = 0xFF000000;
    private float dotsRadius = 4, dotsStrokeThickness, lineThickness = 4;

    public void addPoint(Point point) {
        addEntry(point);
    }

    public LineSet setDots(boolean dots) {
        this.dots = dots;
        return this;
    }

    public LineSet setDotsColor(int color) {
        dotsColor = color;
        return this;
    }

    public LineSet setDotsRadius(float radius) {
        dotsRadius = radius;
        return this;
    }

    public LineSet setDotsStrokeThickness(float thickness) {
        dotsStrokeThickness = thickness;
        return this;
    }

    public LineSet setDotsStrokeColor(int color) {
        dotsStrokeColor = color;
        return this;
    }

    public LineSet setLineThickness(float thickness) {
        lineThickness = thickness;
        return this;
    }

    public LineSet setLineColor(int color) {
        lineColor = color;
        return this;
    }

    public LineSet setDashed(boolean dashed) {
        this.dashed = dashed;
        return this;
    }

    /** Curves through the points instead of straight lines. */
    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public boolean hasDots() {
        return dots;
    }

    public boolean isDashed() {
        return dashed;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }

    public float getLineThickness() {
        return lineThickness;
    }
}
