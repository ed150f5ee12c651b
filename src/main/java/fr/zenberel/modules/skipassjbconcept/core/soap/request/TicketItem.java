/*
 * Holds one ticket holder's contact details and the three parts of a card number as read from SOAP
 * XML. getKeycard joins the chip id, the serial split into five groups of four, and the Luhn
 * number field into one hyphenated string, and setKeycard takes such a string apart into the same
 * three fields.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject(value = "//stuTicketItem")
public class TicketItem
{
    @XMLField(value = "strContact_mobilePhone")
    private String phone;

    @XMLField(value = "intContact_id")
    private int contactId;

    @XMLField(value = "bytContact_title")
    private int title;

    @XMLField(value = "booContact_sms")
    private boolean sms;

    @XMLField(value = "strContact_lastName")
    private String lastname;

    @XMLField(value = "strContact_firstName")
    private String firstname;

    @XMLField(value = "datContact_birthdate")
    private String birthdate;

    @XMLField(value = "strDCD_ChipId")
    private String dcdChipId;

    @XMLField(value = "strDCD_SerialNumber")
    private String dcdSerialNumber;

    @XMLField(value = "strDCD_LuhnNumber")
    private String dcdLuhnNumber;

    public TicketItem()
    {

    }

    /**
     * Field-by-field copy; every field is a primitive or a string, so nothing further needs
     * duplicating.
     */
    public TicketItem(final TicketItem original)
    {
        this.contactId = original.contactId;
        this.title = original.title;
        this.sms = original.sms;
        this.phone = original.phone;
        this.lastname = original.lastname;
        this.firstname = original.firstname;
        this.birthdate = original.birthdate;
        this.dcdChipId = original.dcdChipId;
        this.dcdSerialNumber = original.dcdSerialNumber;
        this.dcdLuhnNumber = original.dcdLuhnNumber;
    }

    public int getContactId()
    {
        return contactId;
    }

    public void setContactId(int contactId)
    {
        this.contactId = contactId;
    }

    public int getTitle()
    {
        return title;
    }

    public void setTitle(int title)
    {
        this.title = title;
    }

    public boolean getSms()
    {
        return sms;
    }

    public void setSms(boolean sms)
    {
        this.sms = sms;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getLastname()
    {
        return lastname;
    }

    public void setLastname(String lastname)
    {
        this.lastname = lastname;
    }

    public String getFirstname()
    {
        return firstname;
    }

    public void setFirstname(String firstname)
    {
        this.firstname = firstname;
    }

    public String getBirthdate()
    {
        return birthdate;
    }

    public void setBirthdate(String birthdate)
    {
        this.birthdate = birthdate;
    }

    public String getDcdChipId()
    {
        return dcdChipId;
    }

    public void setDcdChipId(String dcdChipId)
    {
        this.dcdChipId = dcdChipId;
    }

    public String getDcdLuhnNumber()
    {
        return dcdLuhnNumber;
    }

    public void setDcdLuhnNumber(String dcdLuhnNumber)
    {
        this.dcdLuhnNumber = dcdLuhnNumber;
    }

    public String getDcdSerialNumber()
    {
        return dcdSerialNumber;
    }

    public void setDcdSerialNumber(String dcdSerialNumber)
    {
        this.dcdSerialNumber = dcdSerialNumber;
    }

    public boolean isSms()
    {
        return this.sms;
    }

    /**
     * Requires dcdSerialNumber to hold at least 20 characters, or substring throws
     * StringIndexOutOfBoundsException; characters past the twentieth are dropped. The first group
     * is taken before the loop, which appends the groups at offsets 4, 8, 12 and 16. With chip AB,
     * serial 11112222333344445555 and Luhn field 7, the result is AB-1111-2222-3333-4444-5555-7; a
     * null chip id or Luhn field appears as the text null.
     */
    public String getKeycard()
    {
        String serialPart1 = this.dcdSerialNumber.substring(0, 4);

        for (int i = 1; i < 5; i++)
        {
            serialPart1 = serialPart1 + "-" + this.dcdSerialNumber.substring(i * 4, (i * 4) + 4);
        }

        return this.dcdChipId + "-" + serialPart1 + "-" + this.dcdLuhnNumber;
    }

    /**
     * Removes every hyphen first, so grouping in the input does not matter, then reads fixed
     * positions: two characters of chip id, twenty of serial, one of Luhn field. The stripped text
     * needs at least 23 characters or substring throws, and extra characters are ignored.
     * AB-1111-2222-3333-4444-5555-7 restores the fields from the getKeycard example.
     */
    public void setKeycard(String keycard)
    {
        keycard = keycard.replace("-", "");
        this.dcdChipId = keycard.substring(0, 2);
        this.dcdSerialNumber = keycard.substring(2, 22);
        this.dcdLuhnNumber = keycard.substring(22, 23);
    }

    public String getFullName()
    {
        return firstname + " " + lastname;
    }
}
