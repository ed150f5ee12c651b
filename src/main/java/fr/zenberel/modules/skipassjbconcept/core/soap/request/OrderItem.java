/*
 * Represents one order line as read from SOAP XML, which can contain child lines and the tickets
 * issued for it, forming a tree of OrderItem nodes with TicketItem leaves. Both lists may be null,
 * and addOrderItem and addTicket create them on first use, so code reading them through the
 * getters must handle null. The copy constructor duplicates the whole tree recursively.
 * getInsuranceItem scans the direct children for the first line whose category type marks it as
 * insurance.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.ArrayList;
import java.util.List;

@XMLObject(value = "//stuOrderItem")
public class OrderItem
{
    @XMLField(value = "intProduct_id")
    private int productId;

    @XMLField(value = "intValidityCategory_id")
    private int validityCategoryId;

    @XMLField(value = "intProductCategory_id")
    private int productCategoryId;

    @XMLField(value = "intConsumerCategory_id")
    private int consumerCategoryId;

    @XMLField(value = "intPriceCategory_id")
    private int priceCategoryId;

    @XMLField(value = "decOrderItem_unitPrice_value")
    private float unitPriceValue;

    @XMLField(value = "decOrderItem_unitPrice_valueReel")
    private float unitPriceValueReel;

    @XMLField(value = "intOrderItem_quantity")
    private int quantity;

    /**
     * Kept as the raw text of the XML date element; no parsing or format check happens here.
     */
    @XMLField(value = "datOrderItem_ValidFrom")
    private String validFrom;

    @XMLField(value = "booOrderItem_issueOnSameTicket")
    private boolean issueOnSameTicket;

    @XMLField(value = "bytProductCategoryType")
    private int productCategoryType;

    @XMLField(value = "strOrderItem_Description")
    private String description;

    @XMLField(value = "booOrderItem_unitPrice_changed")
    private boolean unitPriceChanged;

    /**
     * Child lines nested under this one; null until parsed from XML, set, or added through
     * addOrderItem.
     */
    @XMLField(value = "stuOrderItems/stuOrderItem")
    private List<OrderItem> orderItems;

    @XMLField(value = "stuTicketItems/stuTicketItem")
    private List<TicketItem> tickets;

    public OrderItem()
    {

    }

    /**
     * Copies every scalar field, then recursively copies child lines through this constructor and
     * tickets through TicketItem's copy constructor, so the new tree shares no list or item object
     * with the original. A null list in the original stays null, while an empty list becomes a new
     * empty list. Strings are shared, as Java strings cannot change.
     */
    public OrderItem(final OrderItem original)
    {
        this.productId = original.productId;
        this.validityCategoryId = original.validityCategoryId;
        this.productCategoryId = original.productCategoryId;
        this.consumerCategoryId = original.consumerCategoryId;
        this.priceCategoryId = original.priceCategoryId;
        this.unitPriceValue = original.unitPriceValue;
        this.unitPriceValueReel = original.unitPriceValueReel;
        this.quantity = original.quantity;
        this.validFrom = original.validFrom;
        this.issueOnSameTicket = original.issueOnSameTicket;
        this.productCategoryType = original.productCategoryType;
        this.description = original.description;
        this.unitPriceChanged = original.unitPriceChanged;

        if (original.orderItems != null)
        {
            this.orderItems = new ArrayList<OrderItem>();

            for (OrderItem oi : original.orderItems)
            {
                this.orderItems.add(new OrderItem(oi));
            }
        }

        if (original.tickets != null)
        {
            this.tickets = new ArrayList<TicketItem>();

            for (TicketItem ti : original.tickets)
            {
                this.tickets.add(new TicketItem(ti));
            }
        }
    }

    public int getProductId()
    {
        return productId;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }

    public int getValidityCategoryId()
    {
        return validityCategoryId;
    }

    public void setValidityCategoryId(int validityCategoryId)
    {
        this.validityCategoryId = validityCategoryId;
    }

    public int getProductCategoryId()
    {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId)
    {
        this.productCategoryId = productCategoryId;
    }

    public int getConsumerCategoryId()
    {
        return consumerCategoryId;
    }

    public void setConsumerCategoryId(int consumerCategoryId)
    {
        this.consumerCategoryId = consumerCategoryId;
    }

    public int getPriceCategoryId()
    {
        return priceCategoryId;
    }

    public void setPriceCategoryId(int priceCategoryId)
    {
        this.priceCategoryId = priceCategoryId;
    }

    public float getUnitPriceValue()
    {
        return unitPriceValue;
    }

    public void setUnitPriceValue(float unitPriceValue)
    {
        this.unitPriceValue = unitPriceValue;
    }

    public float getUnitPriceValueReel()
    {
        return unitPriceValueReel;
    }

    public void setUnitPriceValueReel(float unitPriceValueReel)
    {
        this.unitPriceValueReel = unitPriceValueReel;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public String getValidFrom()
    {
        return validFrom;
    }

    public void setValidFrom(String validFrom)
    {
        this.validFrom = validFrom;
    }

    public boolean getIssueOnSameTicket()
    {
        return this.issueOnSameTicket;
    }

    public void setIssueOnSameTicket(boolean issueOnSameTicket)
    {
        this.issueOnSameTicket = issueOnSameTicket;
    }

    public int getProductCategoryType()
    {
        return this.productCategoryType;
    }

    public void setProductCategoryType(int productCategoryType)
    {
        this.productCategoryType = productCategoryType;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns the same field as getIssueOnSameTicket, offered under a second name.
     */
    public boolean issueOnSameTicket()
    {
        return issueOnSameTicket;
    }

    public List<OrderItem> getOrderItems()
    {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems)
    {
        this.orderItems = orderItems;
    }

    public List<TicketItem> getTickets()
    {
        return tickets;
    }

    public void setTickets(List<TicketItem> tickets)
    {
        this.tickets = tickets;
    }

    public boolean isUnitPriceChanged()
    {
        return unitPriceChanged;
    }

    public void setUnitPriceChanged(boolean unitPriceChanged)
    {
        this.unitPriceChanged = unitPriceChanged;
    }

    /**
     * Creates the ticket list on first use, so adding works whether the list came back null from
     * the XML or was never set; the ticket is appended with no null or duplicate check.
     */
    public void addTicket(final TicketItem ticket)
    {
        if (this.tickets == null)
        {
            this.tickets = new ArrayList<TicketItem>();
        }

        this.tickets.add(ticket);
    }

    /**
     * Same lazy creation as addTicket, applied to the child lines; the passed item is not copied,
     * so later changes to that object show up here.
     */
    public void addOrderItem(final OrderItem orderItem)
    {
        if (this.orderItems == null)
        {
            this.orderItems = new ArrayList<OrderItem>();
        }

        this.orderItems.add(orderItem);
    }

    /**
     * True only when productCategoryType equals 1; any other value, including the int default 0
     * when nothing assigned the field, counts as not insurance.
     */
    public boolean isInsurance()
    {
        return this.productCategoryType == 1;
    }

    public boolean hasInsuranceItem()
    {
        return getInsuranceItem() != null;
    }

    /**
     * Looks only at direct children, not grandchildren, and returns the first insurance line in
     * list order, or null when there is none or the list is null. For children typed 3, 1, 1 it
     * returns the second child. hasInsuranceItem is just this call compared with null.
     */
    public OrderItem getInsuranceItem()
    {
        if (orderItems != null)
        {
            for (final OrderItem oi : orderItems)
            {
                if (oi.isInsurance())
                {
                    return oi;
                }
            }
        }

        return null;
    }
}
