/*
 * Wraps the priced order that the price calculation response returns under its stuOrder element,
 * exposed read-only through getOrder.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;

@XMLObject(value = "//CalculatePriceResult")
public class CalculatePriceResult
{
    @XMLField(value = "stuOrder")
    private Order order;

    public Order getOrder()
    {
        return order;
    }
}
