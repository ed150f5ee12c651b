/*
 * Holds only a country id, written by its setter; left unset it is 0.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

/**
 * The buyer's address of an order (ostAddress); the app knows only its country.
 */
public class Address
{
    private int countryId;

    public void setCountryId(int countryId)
    {
        this.countryId = countryId;
    }
}
