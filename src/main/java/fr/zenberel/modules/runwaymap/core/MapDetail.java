/*
 * Mutable holder for a map's zoom level, tile URL pattern and sample URL. It can be built empty
 * and filled through the setters, or filled at once through the three-argument constructor.
 */
package fr.zenberel.modules.runwaymap.core;

/**
 * Describes the map as displayed by jalralio
 */
public class MapDetail {

    private float zoom;
    private String tileUrlPattern;
    private String sampleUrl;

    /**
     * Leaves zoom at 0 and both URLs null until they are set.
     */
    public MapDetail() {
    }

    public MapDetail(float zoom, String tileUrlPattern, String sampleUrl) {
        this.zoom = zoom;
        this.tileUrlPattern = tileUrlPattern;
        this.sampleUrl = sampleUrl;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public String getTileUrlPattern() {
        return tileUrlPattern;
    }

    public void setTileUrlPattern(String tileUrlPattern) {
        this.tileUrlPattern = tileUrlPattern;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }
}
