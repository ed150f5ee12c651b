/*
 * IceSOAP copies the strError element under a CheckNbSkipassResult node anywhere in the response
 * into error; a missing element leaves it null.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * The server's check of the number of passes of an order: no strError means it is accepted,
 * otherwise strError says why not.
 */
@XMLObject(value = "//CheckNbSkipassResult")
public class CheckNbSkipassResult
{
    @XMLField(value = "strError")
    private String error;

    public String getError()
    {
        return error;
    }
}
