/*
 * IceSOAP fills both fields from the CreateResult node found anywhere in the response. intOrder_id
 * is read as an int, so a missing id reads as 0, and strError is text or null.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * The order the server created: its id (0 when none was created) or the error that stopped it,
 * e.g. one starting with "Erreur Keycard Incorrecte".
 */
@XMLObject(value = "//CreateResult")
public class CreateOrderResult
{
    @XMLField(value = "intOrder_id")
    private int orderId;

    @XMLField(value = "strError")
    private String error;

    public int getOrderId()
    {
        return orderId;
    }

    public String getError()
    {
        return error;
    }
}
