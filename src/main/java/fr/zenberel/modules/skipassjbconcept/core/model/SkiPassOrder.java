/*
 * Serializable order line that links one Pass to a skier record from the SOAP contact result. It
 * also holds an id, a serial number string, a long start date and an insurance flag. Its accessors
 * store and return fields directly.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.io.Serializable;

public class SkiPassOrder implements Serializable {

    private int id;
    private Pass pass;
    private ContactWithKeycardResult skier;
    private String serialNumber;
    /**
     * A long with no unit fixed here; it is 0 until set.
     */
    private long startDate;
    private boolean insurance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Pass getPass() { return pass; }

    public void setPass(Pass pass) {
        this.pass = pass;
    }

    public ContactWithKeycardResult getSkier() {
        return skier;
    }

    public void setSkier(ContactWithKeycardResult skier) {
        this.skier = skier;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * A plain boolean, independent of any LinkedProduct held in the Pass's insurance field.
     */
    public boolean hasInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }
}
