/*
 * Holds an order as mapped from SOAP XML: each annotated field is read from the element its XPath
 * names, and the order's lines are gathered from the stuOrderItems/stuOrderItem elements into
 * OrderItem objects. The copy constructor builds an independent tree by handing each line to
 * OrderItem's own copy constructor. The accessors expose the fields and the item list directly.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.ArrayList;
import java.util.List;

@XMLObject(value = "//stuOrderItem")
public class Order
{
    @XMLField(value = "decOrder_totalPrice")
    private float totalPrice;

    @XMLField(value = "intWithdraw_id")
    private int withdrawId = 0;

    @XMLField(value = "intClient_id")
    private int clientId;

    @XMLField(value = "intPortail_id")
    private int portailId;

    @XMLField(value = "strOrderid_externe")
    private String idExterne;

    @XMLField(value = "//stuOrderItems/stuOrderItem")
    private List<OrderItem> orderItems;

    public Order()
    {

    }

    /**
     * Copies the scalar fields and deep-copies the item list, so changing lines of the copy leaves
     * the original untouched; a null list in the original stays null here rather than becoming
     * empty.
     */
    public Order(final Order original)
    {
        this.totalPrice = original.totalPrice;
        this.clientId = original.clientId;
        this.withdrawId = original.withdrawId;
        this.portailId = original.portailId;
        this.idExterne = original.idExterne;

        if (original.orderItems != null)
        {
            this.orderItems = new ArrayList<OrderItem>();

            for (OrderItem oi : original.orderItems)
            {
                this.orderItems.add(new OrderItem(oi));
            }
        }
    }

    public int getClientId()
    {
        return clientId;
    }

    public void setClientId(int clientId)
    {
        this.clientId = clientId;
    }

    public int getWithdrawId()
    {
        return withdrawId;
    }

    public void setWithdrawId(int withdrawId)
    {
        this.withdrawId = withdrawId;
    }

    public int getPortailId()
    {
        return portailId;
    }

    public void setPortailId(int portailId)
    {
        this.portailId = portailId;
    }

    public String getIdExterne()
    {
        return idExterne;
    }

    public void setIdExterne(String idExterne)
    {
        this.idExterne = idExterne;
    }

    public List<OrderItem> getOrderItems()
    {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems)
    {
        this.orderItems = orderItems;
    }

    public float getTotalPrice()
    {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice)
    {
        this.totalPrice = totalPrice;
    }
}
