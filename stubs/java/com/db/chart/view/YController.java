/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): where a chart shows its y labels.
 */
package com.db.chart.view;

public class YController {

    public enum LabelPosition {
        /** No labels. */
        NONE,
        /** Values left of the chart. */
        OUTSIDE
    }
}
