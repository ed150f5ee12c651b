/*
 * Holds each skier's pass order for the current purchase in memory and turns them all into one
 * order-creation request. Each order gets a 1-based id from its position in the list, and update
 * relies on that id still matching the position. Lookups, insurance choices and keycard updates
 * find an order by its skier's contact id. The class is a single shared instance, so every caller
 * sees the same list until clear runs, which AccountManager.logout calls.
 */
package fr.zenberel.modules.skipassjbconcept;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.core.model.LinkedProduct;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Address;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.OrderItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class PassOrderManager {

    /**
     * Stays null until add, getPassList or clear creates it. update, updateKeycardForContact,
     * userSelectedInsurance, getLastOrder and getOrders use it directly, so they expect it to
     * exist already.
     */
    private ArrayList<SkiPassOrder> skiPassOrders;

    public int add(SkiPassOrder order) {
        if (skiPassOrders == null) {
            skiPassOrders = new ArrayList<SkiPassOrder>();
        }
        // The id is the list size before insertion plus one, which makes it the order's index plus
        // one: the third order added gets id 3 at index 2. After clear, ids start again at 1.
        int id = getPassList().size() + 1;
        order.setId(id);
        skiPassOrders.add(order);
        return id;
    }

    public void update(SkiPassOrder newOrder) {
        // Replaces the slot at id - 1, so newOrder must carry the id that add returned, and the
        // list must not have been cleared since then. An order with id 2 replaces index 1.
        skiPassOrders.set(newOrder.getId() - 1, newOrder);
    }

    public void updateKeycardForContact(int contactId, String serialnumber) {
        for (SkiPassOrder skipass : skiPassOrders) {
            // Only the first order whose skier has this contact id is changed. If no skier
            // matches, nothing happens.
            if (skipass.getSkier().getContactId() == contactId) {
                skipass.setSerialNumber(serialnumber);
                return;
            }
        }
    }

    public void clear() {
        skiPassOrders = new ArrayList<SkiPassOrder>();
    }

    public ArrayList<SkiPassOrder> getPassList() {
        if (skiPassOrders == null) {
            skiPassOrders = new ArrayList<SkiPassOrder>();
        }
        return skiPassOrders;
    }

    public SkiPassOrder getLastOrder() {
        // Needs at least one order in the list, and returns the one added most recently.
        return skiPassOrders.get(skiPassOrders.size() - 1);
    }

    public void userSelectedInsurance(int contactId, boolean insurance) {
        // As with the keycard update, only the first order matching the contact id is changed.
        for (SkiPassOrder order : skiPassOrders) {
            if (order.getSkier().getContactId() == contactId) {
                order.setInsurance(insurance);
                return;
            }
        }
    }

    /**
     * Returns null both when no list exists yet and when no skier has this contact id.
     */
    public SkiPassOrder getSkiPassOrder(int contactId) {
        if (skiPassOrders != null) {
            for (SkiPassOrder order : skiPassOrders) {
                if (order.getSkier().getContactId() == contactId) {
                    return order;
                }
            }
            return null;
        }
        return null;
    }

    // CREATE ORDER FROM LIST OF PASS

    public Create getOrders() {
        // Builds one request from all orders. Each order becomes one OrderItem holding a single
        // TicketItem for its skier. The order's optional insurance and each linked product become
        // child OrderItems of it, and every item is valid from the order's start date.
        Create create = new Create();

        Order order = new Order();

        ArrayList<OrderItem> listorderItem = new ArrayList<OrderItem>();

        int nbItem = skiPassOrders.size();

        for (int i = 0; i < nbItem; i++) {

            //create order

            SkiPassOrder skiPassOrder = skiPassOrders.get(i);

            OrderItem orderItem = new OrderItem();

            Pass pass = skiPassOrder.getPass();

            // This is set again for each pass, so the request ends up with the client id of the
            // last order's pass. With an empty list the client id stays unset and the request has
            // no items.
            order.setClientId(pass.getClientId());

            // Each pass item uses fixed values: quantity 1, its own ticket rather than a shared
            // one, and category type 0. Both price fields get the pass price.
            orderItem.setIssueOnSameTicket(false);
            orderItem.setQuantity(1);
            orderItem.setProductCategoryType(0);
            orderItem.setValidFrom(formatDate(skiPassOrder.getStartDate()));
            orderItem.setUnitPriceValue(pass.getPrice());
            orderItem.setUnitPriceValueReel(pass.getPrice());
            orderItem.setProductId(pass.getProductId());
            orderItem.setValidityCategoryId(pass.getValidityCategoryId());
            orderItem.setProductCategoryId(pass.getProductCategoryId());
            orderItem.setConsumerCategoryId(pass.getConsumerCategoryId());
            orderItem.setPriceCategoryId(pass.getPriceCategoryId());
            orderItem.setDescription(pass.getName());

            Logger.debug("order has insurance " + skiPassOrder.hasInsurance());
            // Insurance is added only when the skier chose it and the pass offers an insurance
            // product. Choosing it for a pass that has none adds nothing.
            if (skiPassOrder.hasInsurance()) {
                //add assurance
                LinkedProduct prod = skiPassOrder.getPass().getInsurance();
                if (prod != null) {
                    OrderItem oi = new OrderItem();
                    oi.setProductId(prod.getProductId());
                    oi.setValidityCategoryId(prod.getValidityCategoryId());
                    oi.setProductCategoryId(prod.getProductCategoryId());
                    oi.setConsumerCategoryId(prod.getConsumerCategoryId());
                    oi.setPriceCategoryId(prod.getPriceCategoryId());
                    oi.setUnitPriceValue(prod.getPrice());
                    oi.setUnitPriceValueReel(prod.getPrice());
                    oi.setQuantity(1);
                    oi.setValidFrom(formatDate(skiPassOrder.getStartDate()));
                    oi.setProductCategoryType(prod.getProductCategoryType());
                    orderItem.addOrderItem(oi);
                }
            }

            // Linked products are added for every order whatever the insurance choice, after the
            // insurance item if there is one.
            if (pass.getLinkedProducts() != null && pass.getLinkedProducts().size() > 0) {
                //add linked products

                for (LinkedProduct prod : pass.getLinkedProducts()) {
                    OrderItem oi = new OrderItem();
                    oi.setProductId(prod.getProductId());
                    oi.setValidityCategoryId(prod.getValidityCategoryId());
                    oi.setProductCategoryId(prod.getProductCategoryId());
                    oi.setConsumerCategoryId(prod.getConsumerCategoryId());
                    oi.setPriceCategoryId(prod.getPriceCategoryId());
                    oi.setUnitPriceValue(prod.getPrice());
                    oi.setUnitPriceValueReel(prod.getPrice());
                    oi.setQuantity(1);
                    oi.setValidFrom(formatDate(skiPassOrder.getStartDate()));
                    oi.setProductCategoryType(prod.getProductCategoryType());
                    orderItem.addOrderItem(oi);
                }
            }

            TicketItem ti = new TicketItem();
            ti.setContactId(skiPassOrder.getSkier().getContactId());
            // The ticket has a fixed title of 1, no SMS and an empty phone. It also carries the
            // skier's names and birth date, and the order's keycard serial, which
            // updateKeycardForContact may have set.
            ti.setTitle(1);
            ti.setSms(false);
            ti.setPhone("");
            ti.setFirstname(skiPassOrder.getSkier().getFirstName());
            ti.setLastname(skiPassOrder.getSkier().getLastName());
            ti.setBirthdate(skiPassOrder.getSkier().getBirthDate());
            ti.setKeycard(skiPassOrder.getSerialNumber());

            orderItem.addTicket(ti);

            listorderItem.add(orderItem);

        }

        order.setOrderItems(listorderItem);

        create.setOrder(order);

        // The contact title and the address country id are fixed values. No other contact or
        // address field is set here.
        Contact c = new Contact();
        c.setTitle(1);

        create.setContact(c);

        Address a = new Address();
        a.setCountryId(73);
        create.setAddress(a);

        return create;
    }

    /**
     * Formats millis as year-month-day with a two-digit month and day, using the device's default
     * time zone. Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to 03; day 7
     * becomes 07.
     */
    private String formatDate(long millis) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        int m = cal.get(Calendar.MONTH) + 1;
        String mo = m + "";
        if (m < 10) {
            mo = "0" + mo;
        }
        int d = cal.get(Calendar.DAY_OF_MONTH);
        String da = d + "";
        if (d < 10) {
            da = "0" + da;
        }

        return cal.get(Calendar.YEAR) + "-" + mo + "-" + da;
    }


}
