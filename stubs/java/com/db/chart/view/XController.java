/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): where a chart shows its x labels.
 */
package com.db.chart.view;

public class XController {

    public enum LabelPosition {
        /** No labels. */
        NONE,
        /** The entries' labels under the chart. */
        OUTSIDE
    }
}
