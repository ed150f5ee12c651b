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
