/*
 * Point data for drawing: the position array, colour and name are fixed at construction. The array
 * is held as given, so changes the caller makes to it show through getPosition. The second
 * constructor builds the bestway variant by adding a slope id, after which setters fill in the sub
 * path's end points and classification.
 */
package fr.zenberel.modules.common.pojo;

import java.io.Serializable;

/**
 * One point of a path drawn on a tiled map: its position as fractions of the map (x, y from 0 to
 * 1), the colour to draw it with and the name of the slope it belongs to.
 */
public class MapPathNodeItem implements Serializable {

    private final double[] position;
    private final int color;
    private final String name;

    public MapPathNodeItem(double[] position, int color, String name) {
        this.position = position;
        this.color = color;
        this.name = name;
    }

    // ---- bestway: a whole sub path of a slope (position: x0, y0, x1, y1...), the best way points
    // it starts and ends at and the slope's element type, type and level
    private String slopeId;
    private Integer startPointId;
    private Integer endPointId;
    private String elementType;
    private String type;
    private String level;

    /**
     * Here coords is stored as the position, so getPosition returns the whole flat x, y sequence
     * rather than one point, e.g. four values for a two-point sub path.
     */
    public MapPathNodeItem(String slopeId, double[] coords, int color, String name) {
        this(coords, color, name);
        this.slopeId = slopeId;
    }

    public void setStartPointId(Integer startPointId) {
        this.startPointId = startPointId;
    }

    public void setEndPointId(Integer endPointId) {
        this.endPointId = endPointId;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public double[] getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
