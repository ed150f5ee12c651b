/*
 * Plain mutable holder for up to three address lines plus zip code and city. Each part stays null
 * until it is set, so a reader must expect any of them to be missing.
 */
package fr.zenberel.modules.common.article.core.rest.dto;

/**
 * An article's postal address as the article web service sends it.
 */
public class AddressDTO {

    private String line1;
    private String line2;
    private String line3;
    /**
     * zipCode is text, so leading zeros are kept.
     */
    private String zipCode;
    private String city;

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
}
