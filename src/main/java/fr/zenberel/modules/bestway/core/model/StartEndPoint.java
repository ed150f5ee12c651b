/*
 * A mutable bean. x and y are boxed Floats that stay null until set, so a point with no position
 * differs from one at 0.
 */
package fr.zenberel.modules.bestway.core.model;

/**
 * A point an itinerary may start or end at (xmls/bestway_points_<list>.xml): its best way point
 * id, the passes that reach it and its place on the map (fractions of the map).
 */
public class StartEndPoint {

    private int id;
    /**
     * Pass ids. The array is stored and returned without a copy, so changes made by a caller show
     * through.
     */
    private int[] passes;
    private Float x;
    private Float y;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int[] getPasses() {
        return passes;
    }

    public void setPasses(int[] passes) {
        this.passes = passes;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }
}
