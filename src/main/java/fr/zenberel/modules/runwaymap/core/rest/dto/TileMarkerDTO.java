/*
 * Plain holder of one marker that a JSON mapper fills field by field through its setters. Nothing
 * is validated. Coordinates are primitives and read 0.0 when a key is missing, while the id, args,
 * mapType, subType and type stay null. The marker's type comes as the TileMarker.MAP_TYPE constant
 * whose name the JSON text gives.
 */
package fr.zenberel.modules.runwaymap.core.rest.dto;

import fr.zenberel.modules.runwaymap.core.model.TileMarker;

import java.util.Map;

/**
 * A marker of the piste map as the server sends it (JSON keys: the field names; mapType one of
 * SLOPE_STATE, SCHEDULE, CLASSIC, TEXT).
 */
public class TileMarkerDTO {

    /**
     * A Long, so a marker without an id stays null, unlike the coordinate fields below.
     */
    private Long id;
    /**
     * These four are doubles, so an absent coordinate cannot be told apart from a real 0.0.
     */
    private double latitude;
    private double longitude;
    private double posX;
    private double posY;
    /**
     * Free key and value pairs of the marker, null when the server sends none.
     */
    private Map<String, String> args;
    private TileMarker.MAP_TYPE mapType;
    private String subType;
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public TileMarker.MAP_TYPE getMapType() {
        return mapType;
    }

    public void setMapType(TileMarker.MAP_TYPE mapType) {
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
