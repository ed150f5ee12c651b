/*
 * Holds the list of contacts with card data from the family response; getContacts hands back the
 * list itself, not a copy, so any change to it is seen by every holder.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

@XMLObject(value = "//ContactFamilyWithKeycardResult")
public class ContactFamilyWithKeycardResult
{
    @XMLField(value = "stuContactWithKeycard")
    private List<ContactWithKeycardResult> contacts;

    public List<ContactWithKeycardResult> getContacts()
    {
        return this.contacts;
    }
}
