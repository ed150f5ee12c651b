/*
 * Immutable, serializable pair of coordinates.
 */
package fr.zenberel.modules.help.core.model;

import java.io.Serializable;

/**
 * A place in degrees; 0 on either axis means the place is unknown.
 */
public class LatLng implements Serializable {

    private final double lat;
    private final double lng;

    /**
     * Takes boxed values and stores them as primitives, so the getters always return plain
     * doubles.
     */
    public LatLng(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
