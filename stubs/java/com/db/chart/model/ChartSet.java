/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): the entries a chart draws as one
 * line or one series of bars.
 */
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartSet {

    private final List<ChartEntry> entries = new ArrayList<>();

    protected void addEntry(ChartEntry entry) {
        entries.add(entry);
    }

    public int size() {
        return entries.size();
    }

    public ChartEntry getEntry(int index) {
        return entries.get(index);
    }
}
