/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): a series of bars.
 */
package com.db.chart.model;

public class BarSet extends ChartSet {

    public void addBar(Bar bar) {
        addEntry(bar);
    }
}
