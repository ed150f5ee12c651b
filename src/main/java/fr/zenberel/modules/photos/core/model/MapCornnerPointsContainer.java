/*
 * Mutable bounding box filled through its setters, which overwrite without comparing, so keeping
 * the box growing point by point is up to the caller.
 */
package fr.zenberel.modules.photos.core.model;

/**
 * The bounds of an area in degrees. Until a point widens them, the maxima are below and the
 * minima above any coordinate.
 */
public class MapCornnerPointsContainer {

    /**
     * -Double.MAX_VALUE is the most negative finite double (Double.MIN_VALUE is the smallest
     * positive one), so the first point compared against it replaces it.
     */
    private double maxLat = -Double.MAX_VALUE;
    private double maxLong = -Double.MAX_VALUE;
    private double minLat = Double.MAX_VALUE;
    private double minLong = Double.MAX_VALUE;

    public double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public double getMaxLong() {
        return maxLong;
    }

    public void setMaxLong(double maxLong) {
        this.maxLong = maxLong;
    }

    public double getMinLat() {
        return minLat;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public double getMinLong() {
        return minLong;
    }

    public void setMinLong(double minLong) {
        this.minLong = minLong;
    }
}
