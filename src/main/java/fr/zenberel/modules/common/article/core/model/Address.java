/*
 * Holds a postal address as up to three free lines plus a zip code and a city, and renders it as
 * text in two ways. It can be filled from an AddressDTO or through setters. toFormattedString
 * gives a multi-line block, and toString gives a single space-separated line. Both skip any part
 * that fails StringUtils.hasLength.
 */
package fr.zenberel.modules.common.article.core.model;

import fr.zenberel.modules.common.article.core.rest.dto.AddressDTO;
import fr.zenberel.modules.common.utils.StringUtils;

public class Address {

    private String line1;
    private String line2;
    private String line3;
    private String zipCode;
    private String city;

    /**
     * A null DTO leaves every field null, so both renderers return an empty string rather than
     * failing.
     */
    public Address(AddressDTO address) {
        if (address != null) {
            this.line1 = address.getLine1();
            this.line2 = address.getLine2();
            this.line3 = address.getLine3();
            this.zipCode = address.getZipCode();
            this.city = address.getCity();
        }
    }

    public Address() {
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Puts each address line on its own line and joins zip code and city on the last line. For
     * example, line1 "L1", zipCode "Z" and city "C" give "L1\nZ C". With only a zip code the
     * result is "Z " with a trailing space, and no trailing newline is ever added after the city.
     */
    public String toFormattedString() {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.hasLength(getLine1())) {
            builder.append(getLine1()).append("\n");
        }
        if (StringUtils.hasLength(getLine2())) {
            builder.append(getLine2()).append("\n");
        }
        if (StringUtils.hasLength(getLine3())) {
            builder.append(getLine3()).append("\n");
        }
        // The outer check only groups the zip and city cases; each part is still tested on its own
        // below.
        if (StringUtils.hasLength(getZipCode()) || StringUtils.hasLength(getCity())) {
            if (StringUtils.hasLength(getZipCode())) {
                builder.append(getZipCode()).append(" ");
            }
            if (StringUtils.hasLength(getCity())) {
                builder.append(getCity());
            }
        }
        return builder.toString();
    }

    /**
     * Joins every present part with a single space and always leaves a trailing space, so "L1",
     * "Z" and "C" give "L1 Z C ". No parts gives "".
     */
    @Override
    public String toString() {

        String addressValue = "";

        if (StringUtils.hasLength(getLine1())) {
            addressValue += getLine1() + " ";

        }

        if (StringUtils.hasLength(getLine2())) {
            addressValue += getLine2() + " ";
        }

        if (StringUtils.hasLength(getLine3())) {
            addressValue += getLine3() + " ";

        }

        if (StringUtils.hasLength(getZipCode())) {
            addressValue += getZipCode() + " ";
        }

        if (StringUtils.hasLength(getCity())) {
            addressValue += getCity() + " ";
        }

        return addressValue;

    }
}
