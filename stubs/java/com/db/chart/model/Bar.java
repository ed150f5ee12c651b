/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): a bar of a bar set.
 */
package com.db.chart.model;

public class Bar extends ChartEntry {

    public Bar(String label, float value) {
        super(label, value);
    }
}
