/*
 * Groups the three parts that an order call is built from. Set each one before the call, because
 * unset parts stay null. The address has a setter but no getter.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

/**
 * What the order operations (CalculatePrice, CheckAllValidation, CheckNbSkipass, Create) are sent:
 * the order with its items and tickets, the contact it is for, and the contact's address.
 */
public class Create
{
    private Order order;
    private Contact contact;
    private Address address;

    public Order getOrder()
    {
        return order;
    }

    public void setOrder(Order order)
    {
        this.order = order;
    }

    public Contact getContact()
    {
        return contact;
    }

    public void setContact(Contact contact)
    {
        this.contact = contact;
    }

    public void setAddress(Address address)
    {
        this.address = address;
    }
}
