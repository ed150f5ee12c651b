/*
 * Stand-in for GridSLM of the SuperSLiM library (com.tonicartos.superslim, not on Maven Central): the
 * id of sections laid out in a grid, and the layout params that give its number of columns (see
 * LayoutManager).
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

/**
 * Unlike the library's GridSLM, this class lays nothing out and its params have no column width,
 * so LayoutManager reads the column count itself.
 */
public class GridSLM {

    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {

        private int numColumns = 1;

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Grid layout params with the size (and margins, section, columns) of the given ones. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            LayoutParams lp = copy(source, source instanceof ViewGroup.MarginLayoutParams
                    ? new LayoutParams((ViewGroup.MarginLayoutParams) source)
                    : new LayoutParams(source != null ? source : new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)));
            if (source instanceof LayoutParams) {
                lp.numColumns = ((LayoutParams) source).numColumns;
            }
            return lp;
        }

        public void setNumColumns(int columns) {
            numColumns = columns;
        }

        public int getNumColumns() {
            return numColumns;
        }
    }
}
