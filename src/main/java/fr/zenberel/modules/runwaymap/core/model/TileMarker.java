/*
 * Mutable marker model, filled field by field through setters. The map reads the position fields,
 * mapType chooses how the marker and its popup show, and args holds the popup text under keys that
 * depend on that type.
 */
package fr.zenberel.modules.runwaymap.core.model;

import java.util.Map;

/**
 * A point of interest of the piste map: its place on the map (posX, posY as fractions of the map,
 * latitude and longitude), how it shows (mapType, the colour and icon url of its category) and
 * what it tells (args: e.g. "state" for a slope state, "hours" for a schedule, "title",
 * "description" and "id" for a classic point, "text" for a text).
 */
public class TileMarker {

    /** How a marker shows on the map and what its popup holds. */
    public enum MAP_TYPE {
        SLOPE_STATE, SCHEDULE, CLASSIC, TEXT
    }

    /**
     * Boxed, so it is null until setId is called.
     */
    private Long id;
    /** A number unique to each marker converted in this run of the app. */
    private Long tag;
    /**
     * Boxed colour of the marker's category; it is null until one is set.
     */
    private Integer color;
    /**
     * Geographic place in degrees, kept alongside the map fractions; nothing here keeps the two in
     * step.
     */
    private double latitude;
    private double longitude;
    /**
     * Fraction of the map's width, for example 0.5 for the middle; posY is the same measure along
     * the height.
     */
    private double posX;
    private double posY;
    private Map<String, String> args;
    private String url;
    /**
     * Null until setMapType is called.
     */
    private MAP_TYPE mapType;
    /**
     * subType and type are plain strings here, unlike mapType, which is limited to the enum.
     */
    private String subType;
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTag() {
        return tag;
    }

    public void setTag(Long tag) {
        this.tag = tag;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getPosX() {
        return posX;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public double getPosY() {
        return posY;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public void setArgs(Map<String, String> args) {
        this.args = args;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MAP_TYPE getMapType() {
        return mapType;
    }

    public void setMapType(MAP_TYPE mapType) {
        this.mapType = mapType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
