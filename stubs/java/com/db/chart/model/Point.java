/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): a point of a line.
 */
package com.db.chart.model;

public class Point extends ChartEntry {

    public Point(String label, float value) {
        super(label, value);
    }
}
