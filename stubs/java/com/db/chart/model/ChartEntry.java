/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart; Maven Central serves only 2.x and
 * 3.x, whose API differs): a labelled value of a chart set.
 */
package com.db.chart.model;

public class ChartEntry {

    private final String label;
    private final float value;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
