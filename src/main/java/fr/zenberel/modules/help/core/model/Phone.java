/*
 * Serializable model of one emergency number; every field is fixed at construction except the
 * distance, which is set afterwards once the user's place is available.
 */
package fr.zenberel.modules.help.core.model;

import fr.zenberel.modules.common.LocalizedString;

import java.io.Serializable;

/**
 * An emergency number: who answers it, where they are and, once the user's place is known, how far
 * away they are in meters.
 */
public class Phone implements Serializable {

    private final LocalizedString name;
    private final LocalizedString description;
    private final String phone;
    /**
     * Where the service is; a coordinate of 0 marks it as unknown, as LatLng describes.
     */
    private final LatLng postion;
    /**
     * Meters to the user; it stays 0 until setDistance is called.
     */
    private float distance;

    public Phone(LocalizedString name, LocalizedString description, String phone, LatLng postion) {
        this.name = name;
        this.description = description;
        this.phone = phone;
        this.postion = postion;
    }

    public LocalizedString getName() {
        return name;
    }

    public LocalizedString getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public LatLng getPostion() {
        return postion;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * The only mutable field: it is filled in after measuring from the user's place to
     * getPostion().
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }
}
