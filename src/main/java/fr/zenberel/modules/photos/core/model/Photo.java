/*
 * Serializable gallery model; only the checked flag changes after construction, so the same object
 * carries the user's selection.
 */
package fr.zenberel.modules.photos.core.model;

import java.io.File;
import java.io.Serializable;

/**
 * A photo of the gallery: its file, where it was taken (0, 0 when unknown) and whether the user
 * has checked it. A Photo made with no file is the gallery's "take a photo" cell.
 */
public class Photo implements Serializable {

    private long id;
    private String name;
    private double latitude;
    private double longitude;
    private File file;
    private boolean checked;

    /**
     * Leaves the file null, which isSet reports as the camera cell; the coordinates are 0, 0 and
     * the id is 0.
     */
    public Photo() {
    }

    public Photo(long id, String name, double latitude, double longitude, File file) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.file = file;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public File getFile() {
        return file;
    }

    /** False for the "take a photo" cell. */
    public boolean isSet() {
        return file != null;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The selection lives on the Photo itself, so it travels with the photo whenever the photo is
     * serialized.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
