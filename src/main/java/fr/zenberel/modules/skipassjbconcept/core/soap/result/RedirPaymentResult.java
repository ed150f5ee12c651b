/*
 * IceSOAP copies the strUrl element under a RedirPaymentResult node into url; when the element is
 * missing, url stays null.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * The address of the payment provider's page for a created order.
 */
@XMLObject(value = "//RedirPaymentResult")
public class RedirPaymentResult
{
    @XMLField(value = "strUrl")
    private String url;

    public String getUrl()
    {
        return url;
    }
}
