/*
 * IceSOAP copies the strError element found under a CheckAllValidationResult node anywhere in the
 * response into error. A missing element leaves error null.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * The server's check of a whole order before it is created: no strError means the order may be
 * created, otherwise strError says why not.
 */
@XMLObject(value = "//CheckAllValidationResult")
public class CheckAllValidationResult
{
    @XMLField(value = "strError")
    private String error;

    public String getError()
    {
        return error;
    }
}
