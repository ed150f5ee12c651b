/*
 * Stand-in for DetailLevel of the com.jalralio.tileview tile-map library (its other classes are not
 * in this project): one set of tiles of the map, made at a given scale, named by a pattern.
 */
package com.jalralio.tileview.detail;

public class DetailLevel {

    private final float scale;
    private final String pattern;
    private final String downsample;

    /**
     * @param pattern tile file name with %row% and %col% (from 0) in it
     * @param downsample a small image of the whole map shown under the tiles, or null
     */
    public DetailLevel(float scale, String pattern, String downsample) {
        this.scale = scale;
        this.pattern = pattern;
        this.downsample = downsample;
    }

    public float getScale() {
        return scale;
    }

    public String getTileName(int row, int col) {
        return pattern.replace("%row%", String.valueOf(row)).replace("%col%", String.valueOf(col));
    }

    public String getDownsample() {
        return downsample;
    }
}
