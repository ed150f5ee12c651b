/*
 * Mutable holder filled through setters before an envelope is built. The same type carries a
 * registration, an update and an order's contact, and each fills only the fields it needs. Unset
 * strings stay null and unset ints stay 0.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

/**
 * A contact as the contact and order envelopes send it (ostContact): who registers, who is updated,
 * or who the order is for. The birth date is text, yyyy-MM-dd.
 */
public class Contact
{
    /**
     * 0 until set, as for any int field.
     */
    private int id;
    private String login;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * Kept as text, so nothing here checks that it is a real day.
     */
    private String birthDate;
    /**
     * An int code with no meaning given here; 0 when unset.
     */
    private int title;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }

    public int getTitle()
    {
        return title;
    }

    public void setTitle(int title)
    {
        this.title = title;
    }
}
