/*
 * Mutable holder filled through its setters, with every field starting null. A caller that reads
 * width, height or id before they are set gets null, and unboxing that to a number throws
 * NullPointerException.
 */
package fr.zenberel.modules.common.pojo;

import java.io.Serializable;

/**
 * A tiled map from the "tiledMap" args of a source: tiles are named after the path (the base name)
 * and the map id, e.g. tiles/25/plan_3_%row%_%col%.jpg, and the whole map is width x height pixels.
 */
public class MapData implements Serializable {

    private static final String DEFAULT_EXTENSION = "jpg";

    private String path;
    private Long id;
    private Integer width;
    private Integer height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /** The tiles' file extension, without the dot. */
    public String getExtension() {
        // Always jpg, whatever the source says; no setter changes it.
        return DEFAULT_EXTENSION;
    }
}
