/*
 * Immutable, flat form of an emergency number: plain strings in one language instead of localized
 * ones, and the coordinates as two doubles instead of a LatLng.
 */
package fr.zenberel.modules.help.core.rest.dto;

/**
 * An emergency number as the help web service receives it, in the user's language.
 */
public class PhoneDTO {

    private final String name;
    private final String phone;
    private final double lat;
    private final double lng;
    private final String description;

    /**
     * Takes every field at once; nothing is changed afterwards.
     */
    public PhoneDTO(String name, String phone, double lat, double lng, String description) {
        this.name = name;
        this.phone = phone;
        this.lat = lat;
        this.lng = lng;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getDescription() {
        return description;
    }
}
