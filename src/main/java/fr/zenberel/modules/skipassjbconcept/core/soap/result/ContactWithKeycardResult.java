/*
 * Holds one contact's account fields and the chip, serial and Luhn parts of its card, read from a
 * stuContactWithKeycard element, with a getter and setter for each field. Unlike TicketItem, it
 * keeps the card parts separate and never joins them into one string. It implements Serializable,
 * and its fields are all strings or ints, so the whole object can be written by Java
 * serialization.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.io.Serializable;

@XMLObject(value = "//stuContactWithKeycard")
public class ContactWithKeycardResult implements Serializable
{
    @XMLField(value = "strDCD_alfiIdentifier")
    private String alfiIdentifier;

    @XMLField(value = "datContact_birthdate")
    private String birthDate;

    @XMLField(value = "strDCD_ChipId")
    private String chipId;

    @XMLField(value = "intContact_id")
    private int contactId;

    @XMLField(value = "strContact_eMail")
    private String email;

    @XMLField(value = "strContact_firstName")
    private String firstName;

    @XMLField(value = "strContact_idExterne")
    private String idExterne;

    @XMLField(value = "strContact_lastName")
    private String lastName;

    @XMLField(value = "strContact_login")
    private String login;

    @XMLField(value = "strDCD_LuhnNumber")
    private String luhnNumber;

    @XMLField(value = "strContact_password")
    private String password;

    /**
     * Holds the card serial as one string; TicketItem.getKeycard expects a serial of at least 20
     * characters when it splits one into groups.
     */
    @XMLField(value = "strDCD_SerialNumber")
    private String serialNumber;

    @XMLField(value = "bytContact_title")
    private int title;

    public int getContactId()
    {
        return contactId;
    }

    public void setContactId(int contactId)
    {
        this.contactId = contactId;
    }

    public String getIdExterne()
    {
        return idExterne;
    }

    public void setIdExterne(String idExterne)
    {
        this.idExterne = idExterne;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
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

    public String getChipId()
    {
        return chipId;
    }

    public void setChipId(String chipId)
    {
        this.chipId = chipId;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getLuhnNumber()
    {
        return luhnNumber;
    }

    public void setLuhnNumber(String luhnNumber)
    {
        this.luhnNumber = luhnNumber;
    }

    public String getAlfiIdentifier()
    {
        return alfiIdentifier;
    }

    public void setAlfiIdentifier(String alfiIdentifier)
    {
        this.alfiIdentifier = alfiIdentifier;
    }

    /**
     * Builds the name step by step so that a missing first name leaves no leading space: the space
     * is added only when something came before it. First A and last B give "A B", and a null or
     * empty first name with last B gives "B". The last name is always appended, so a null one
     * shows up as the text null, as in "A null".
     */
    public String getFullName()
    {
        String s = "";

        if (firstName != null)
        {
            s += firstName;
        }

        if (!s.isEmpty())
        {
            s += " ";
        }

        s += lastName;

        return s;
    }
}
