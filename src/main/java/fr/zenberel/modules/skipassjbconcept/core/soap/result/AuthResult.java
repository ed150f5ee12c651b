/*
 * Carries the account data returned for an authentication request, one field per XML element under
 * AuthResult, with read-only getters. Because there are no setters, only the XML mapping or a
 * subclass can set the protected fields.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject(value = "//AuthResult")
public class AuthResult
{
    @XMLField(value = "datContact_birthdate")
    protected String birthDate;

    @XMLField(value = "strContact_eMail")
    protected String email;

    @XMLField(value = "strContact_firstName")
    protected String firstName;

    @XMLField(value = "intContact_id")
    protected int id;

    @XMLField(value = "strContact_idExterne")
    protected String idExterne;

    @XMLField(value = "strContact_lastName")
    protected String lastName;

    @XMLField(value = "strContact_login")
    protected String login;

    @XMLField(value = "strContact_password")
    protected String password;

    @XMLField(value = "bytContact_title")
    protected int title;

    public int getId()
    {
        return this.id;
    }

    public String getIdExterne()
    {
        return this.idExterne;
    }

    public String getLastName()
    {
        return this.lastName;
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public String getEmail()
    {
        return this.email;
    }

    public String getLogin()
    {
        return this.login;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getBirthDate()
    {
        return this.birthDate;
    }

    public int getTitle()
    {
        return this.title;
    }

    /**
     * Treats the id as the sign of a found account: any id above zero counts. An id of 0, the
     * value an int field keeps when nothing assigns it, or a negative id means no account.
     */
    public boolean exist()
    {
        return this.id > 0;
    }
}
