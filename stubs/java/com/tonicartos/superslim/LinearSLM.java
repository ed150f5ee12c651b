/*
 * Stand-in for LinearSLM of the SuperSLiM library (com.tonicartos.superslim, not on Maven Central):
 * the id of sections laid out one item per row (see LayoutManager).
 */
package com.tonicartos.superslim;

/**
 * This class holds only the id, with no layout code, unlike the library's LinearSLM.
 */
public class LinearSLM {

    public static final int ID = 1;
}
