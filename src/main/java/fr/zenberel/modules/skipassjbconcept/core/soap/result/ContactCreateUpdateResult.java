/*
 * Holds the error text and id read from a contact create or update response.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject(value = "//ContactCreateUpdateResult")
public class ContactCreateUpdateResult
{
    @XMLField(value = "strError")
    private String error;

    @XMLField(value = "strId")
    private int id;

    public String getError()
    {
        return error;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Any non-null error counts, even an empty string; only a null value gives false.
     */
    public boolean isError()
    {
        return error != null;
    }
}
