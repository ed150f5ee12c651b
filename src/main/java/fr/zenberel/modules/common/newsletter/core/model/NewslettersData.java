/*
 * An immutable value holding one sign-up's name, mail and two opt-in flags; every field is final
 * and set once by the constructor.
 */
package fr.zenberel.modules.common.newsletter.core.model;

/**
 * A newsletter sign-up: who, and whether they want the resort's newsletter, the partners' or both.
 */
public class NewslettersData {

    private final String firstName;
    private final String lastName;
    private final String mail;
    private final boolean station;
    private final boolean partner;

    /**
     * Stores the arguments as given, with no checks; null names or mail pass through.
     */
    public NewslettersData(String firstName, String lastName, String mail, boolean station, boolean partner) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mail = mail;
        this.station = station;
        this.partner = partner;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMail() {
        return mail;
    }

    public boolean isStation() {
        return station;
    }

    public boolean isPartner() {
        return partner;
    }

    @Override
    public String toString() {
        // Lists all five fields on one line, with the mail in angle brackets.
        return "NewslettersData{" + firstName + " " + lastName + " <" + mail + ">, station=" + station + ", partner=" + partner + '}';
    }
}
