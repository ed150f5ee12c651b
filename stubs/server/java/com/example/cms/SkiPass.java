/*
 * Only calls addressed to its host are answered, and answer is synchronized, so the contacts,
 * keycards and orders held in memory change one call at a time. A SOAP call is parsed as
 * namespace-aware XML and dispatched by its endpoint and the operation's local name. Each
 * operation's result is built as element text in a StringBuilder, which is then wrapped in an
 * OperationResponse/OperationResult envelope. Items and sub-items are priced by matching them
 * against the pass list that sells the item's product. create stores an order only when every
 * keycard is already known and errors finds nothing, and the payment page checks the SHA-1 of
 * portal, station, order id and contact, joined with plus signs.
 */
package com.example.cms;

import com.example.ski2.Reply;
import com.example.ski2.Xml;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the ski pass service (the ticketing back office of skipass.jbconcept.example:8080,
 * data.xml's serverUrl), which is not available: the SOAP web services wbsContact.asmx (Auth,
 * ContactCreateUpdate, ContactFamilyWithKeycard) and wbsOrder.asmx (CalculatePrice,
 * CheckAllValidation, Create, RedirPayment), the pass lists (passes/*.xml), the terms of sale
 * (cgv.html) and the keycard picture. Contacts and issued keycards are seeded from contacts.xml,
 * prices come from the pass lists; contacts and orders the app sends are kept in memory.
 * RedirPayment points at paiement.aspx, a stand-in for the payment provider: it shows the order
 * when its SI signature is right, takes no payment and answers that the order is unpaid.
 */
public final class SkiPass implements Service {

    static final String HOST = "skipass.jbconcept.example";
    private static final String ROOT = "http://" + HOST + ":" + CmsServer.PORT + "/";

    static final class Contact {
        int id, parent;
        String login, password, firstName, lastName, email, birthdate, keycard;
    }

    static final class Order {
        int id, portal, station, contact;
        BigDecimal total = BigDecimal.ZERO;
        final List<String> lines = new ArrayList<>();
    }

    private final File data;
    private final Map<Integer, Contact> contacts = new LinkedHashMap<>();
    private final Set<String> keycards = new HashSet<>();
    private final List<Element> passLists = new ArrayList<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int lastContact;
    private int lastOrder = 500;

    public SkiPass(File data) {
        this.data = data;
        for (Element e : children(parse(file("contacts.xml")), "contact")) {
            Contact c = new Contact();
            c.id = Integer.parseInt(e.getAttribute("id"));
            c.parent = e.getAttribute("parent").isEmpty() ? 0 : Integer.parseInt(e.getAttribute("parent"));
            c.login = e.getAttribute("login");
            c.email = c.login;
            c.password = e.getAttribute("password");
            c.firstName = e.getAttribute("firstName");
            c.lastName = e.getAttribute("lastName");
            c.birthdate = e.getAttribute("birthdate");
            c.keycard = e.getAttribute("keycard").isEmpty() ? null : e.getAttribute("keycard");
            contacts.put(c.id, c);
            lastContact = Math.max(lastContact, c.id);
            if (c.keycard != null) {
                keycards.add(c.keycard);
            }
        }
        for (Element e : children(parse(file("contacts.xml")), "keycard")) {
            keycards.add(e.getAttribute("serial"));
        }
        for (File f : new File(data, "passes").listFiles()) {
            passLists.add(parse(file("passes/" + f.getName())));
        }
    }

    @Override
    public synchronized Reply answer(Request request) throws IOException {
        if (!request.host.equals(HOST)) {
            return null;
        }
        switch (request.path) {
            case "/wbsContact.asmx":
            case "/wbsOrder.asmx":
                return soap(request);
            case "/paiement.aspx":
                return payment(request.query.get("intOrder_id"), request.query.get("SI"));
            default:
                if (request.path.matches("/passes/[\\w-]+\\.xml") && new File(data, request.path).isFile()) {
                    // no charset: the app reads the byte order mark as the three characters it drops
                    return new Reply(200, "text/xml", Files.readAllBytes(new File(data, request.path).toPath()));
                }
                return request.path.equals("/cgv.html") || request.path.equals("/keycard.png")
                        ? Json.file(new File(data, request.path)) : null;
        }
    }

    private Reply soap(Request request) {
        Element call = null;
        try {
            Element envelope = parse(request.body);
            call = first(children(first(children(envelope, "Body")), null));
        } catch (RuntimeException e) {
            return fault("unreadable request");
        }
        String operation = call.getLocalName();
        StringBuilder sb = new StringBuilder();
        boolean contact = request.path.equals("/wbsContact.asmx");
        if (contact && operation.equals("Auth")) {
            auth(sb, text(call, "strContact_login"), text(call, "strContact_password"));
        } else if (contact && operation.equals("ContactCreateUpdate")) {
            createUpdate(sb, first(children(call, "ostContact")), number(call, "intContact_id"));
        } else if (contact && operation.equals("ContactFamilyWithKeycard")) {
            family(sb, number(call, "intContact_id"));
        } else if (!contact && operation.equals("CalculatePrice")) {
            calculatePrice(sb, first(children(first(children(call, "ostOrders")), "stuOrder")));
        } else if (!contact && operation.equals("CheckAllValidation")) {
            el(sb, "strError", String.join("\n", errors(first(children(first(children(call, "ostOrders")), "stuOrder")))));
        } else if (!contact && operation.equals("Create")) {
            create(sb, first(children(first(children(call, "ostOrders")), "stuOrder")), first(children(call, "ostContact")));
        } else if (!contact && operation.equals("RedirPayment")) {
            Order order = orders.get(number(call, "intOrder_id"));
            el(sb, "strUrl", order == null ? "" : ROOT + "paiement.aspx?intOrder_id=" + order.id);
        } else {
            return fault("unknown operation " + operation);
        }
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + operation
                + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>" + sb + "</" + operation + "Result></"
                + operation + "Response></soap:Body></soap:Envelope>");
    }

    private static Reply fault(String message) {
        Reply xml = Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client"
                + "</faultcode><faultstring>" + Xml.esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        return new Reply(500, xml.type, xml.body);
    }

    /** The contact whose login and password these are, else a contact of id 0. */
    private void auth(StringBuilder sb, String login, String password) {
        for (Contact c : contacts.values()) {
            if (!login.isEmpty() && c.login.equalsIgnoreCase(login) && c.password.equals(password)) {
                contact(sb, c);
                return;
            }
        }
        el(sb, "intContact_id", 0);
    }

    /** Creates the contact (id 0) under the parent given (0: an account holder or a guest), or updates it. */
    private void createUpdate(StringBuilder sb, Element ost, int parent) {
        int id = number(ost, "intContact_id");
        String login = text(ost, "strContact_login");
        for (Contact other : contacts.values()) {
            if (!login.isEmpty() && other.id != id && other.login.equalsIgnoreCase(login)) {
                el(sb, "strError", "Login " + login + " déjà utilisé");
                el(sb, "strId", 0);
                return;
            }
        }
        Contact c = id == 0 ? new Contact() : contacts.get(id);
        if (c == null || parent != 0 && !contacts.containsKey(parent)) {
            el(sb, "strError", "Contact inconnu");
            el(sb, "strId", 0);
            return;
        }
        if (id == 0) {
            c.id = ++lastContact;
            c.parent = parent;
            contacts.put(c.id, c);
        }
        c.login = login;
        c.password = text(ost, "strContact_password");
        c.email = text(ost, "strContact_eMail");
        c.firstName = text(ost, "strContact_firstName");
        c.lastName = text(ost, "strContact_lastName");
        c.birthdate = day(text(ost, "datContact_birthdate"));
        el(sb, "strId", c.id);
    }

    /** The contact and the family members under it, with the keycard each holds. */
    private void family(StringBuilder sb, int id) {
        for (Contact c : contacts.values()) {
            if (id != 0 && (c.id == id || c.parent == id)) {
                sb.append("<stuContactWithKeycard>");
                contact(sb, c);
                if (c.keycard != null) {
                    String k = c.keycard.replace("-", "");
                    el(sb, "strDCD_ChipId", k.substring(0, 2));
                    el(sb, "strDCD_SerialNumber", k.substring(2, 22));
                    el(sb, "strDCD_LuhnNumber", k.substring(22));
                }
                sb.append("</stuContactWithKeycard>");
            }
        }
    }

    private static void contact(StringBuilder sb, Contact c) {
        el(sb, "intContact_id", c.id);
        el(sb, "strContact_lastName", c.lastName);
        el(sb, "strContact_firstName", c.firstName);
        el(sb, "strContact_eMail", c.email);
        el(sb, "strContact_login", c.login);
        el(sb, "strContact_password", c.password);
        el(sb, "datContact_birthdate", c.birthdate.isEmpty() ? "" : c.birthdate + "T00:00:00");
        el(sb, "bytContact_title", 1);
    }

    /** The order as sent, each item and sub-item at the price of the pass list, and the total. */
    private void calculatePrice(StringBuilder sb, Element order) {
        BigDecimal total = BigDecimal.ZERO;
        for (Element item : items(order)) {
            for (Element priced : withSubItems(item)) {
                Element price = price(priced, item);
                BigDecimal amount = price == null ? BigDecimal.ZERO : amount(price);
                boolean changed = amount.compareTo(new BigDecimal(text(priced, "decOrderItem_unitPrice_value"))) != 0;
                first(children(priced, "decOrderItem_unitPrice_value")).setTextContent(amount.toPlainString());
                first(children(priced, "decOrderItem_unitPrice_valueReel")).setTextContent(amount.toPlainString());
                priced.appendChild(priced.getOwnerDocument().createElement("booOrderItem_unitPrice_changed"))
                        .setTextContent(String.valueOf(changed));
                total = total.add(amount);
            }
        }
        sb.append("<stuOrder>");
        el(sb, "decOrder_totalPrice", total.toPlainString());
        el(sb, "intClient_id", text(order, "intClient_id"));
        el(sb, "intPortail_id", text(order, "intPortail_id"));
        copy(sb, first(children(order, "stuOrderItems")));
        sb.append("</stuOrder>");
    }

    /**
     * What keeps the order from being created: a keycard malformed (its last digit is the Luhn
     * digit of the serial) or twice in the order, an item the pass lists don't sell that day, a
     * skier whose age doesn't fit the consumer category.
     */
    private List<String> errors(Element order) {
        List<String> errors = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Element item : items(order)) {
            Element ticket = first(children(first(children(item, "stuTicketItems")), "stuTicketItem"));
            String keycard = keycard(ticket);
            String serial = text(ticket, "strDCD_SerialNumber");
            if (!text(ticket, "strDCD_ChipId").matches("[0-9A-Z]{2}") || !serial.matches("[0-9]{20}")
                    || !text(ticket, "strDCD_LuhnNumber").equals(String.valueOf(luhn(serial)))) {
                errors.add("Keycard " + keycard + " : numéro incorrect");
            } else if (!seen.add(keycard)) {
                errors.add("Keycard " + keycard + " : deux fois dans la commande");
            }
            for (Element priced : withSubItems(item)) {
                if (price(priced, item) == null) {
                    errors.add("Produit " + text(priced, "intProduct_id") + " indisponible le " + text(priced, "datOrderItem_ValidFrom"));
                }
            }
            Element price = price(item, item);
            String birthdate = day(text(ticket, "datContact_birthdate"));
            if (price != null && !birthdate.isEmpty()) {
                Element category = first(children(price, "consumerCategory"));
                int age = Period.between(LocalDate.parse(birthdate), LocalDate.parse(text(item, "datOrderItem_ValidFrom"))).getYears();
                if (age < number(category, "consumerCategoryAgeMin") || age > number(category, "consumerCategoryAgeMax")) {
                    errors.add(text(ticket, "strContact_firstName") + " " + text(ticket, "strContact_lastName")
                            + " : " + age + " ans, hors du tarif " + text(category, "name"));
                }
            }
        }
        return errors;
    }

    /** Stores the order for the contact and reloads each keycard for its skier; an unknown keycard stops it. */
    private void create(StringBuilder sb, Element stuOrder, Element buyer) {
        List<Element> items = items(stuOrder);
        for (Element item : items) {
            String keycard = keycard(first(children(first(children(item, "stuTicketItems")), "stuTicketItem")));
            if (!keycards.contains(keycard)) {
                el(sb, "intOrder_id", 0);
                el(sb, "strError", "Erreur Keycard Incorrecte : " + keycard);
                return;
            }
        }
        List<String> errors = errors(stuOrder);
        if (!errors.isEmpty() || items.isEmpty()) {
            el(sb, "intOrder_id", 0);
            el(sb, "strError", errors.isEmpty() ? "Commande vide" : String.join("\n", errors));
            return;
        }
        Order order = new Order();
        order.id = ++lastOrder;
        order.portal = number(stuOrder, "intPortail_id");
        order.contact = number(buyer, "intContact_id");
        for (Element item : items) {
            Element ticket = first(children(first(children(item, "stuTicketItems")), "stuTicketItem"));
            for (Element priced : withSubItems(item)) {
                BigDecimal amount = amount(price(priced, item));
                order.total = order.total.add(amount);
                order.lines.add(text(ticket, "strContact_firstName") + " " + text(ticket, "strContact_lastName") + " : "
                        + (priced == item ? text(item, "strOrderItem_Description") : "produit " + text(priced, "intProduct_id"))
                        + " à partir du " + text(item, "datOrderItem_ValidFrom") + ", " + amount.toPlainString() + " EUR");
            }
            order.station = number(passList(item), "station");
            Contact skier = contacts.get(number(ticket, "intContact_id"));
            if (skier != null) {
                skier.keycard = keycard(ticket);
            }
        }
        orders.put(order.id, order);
        el(sb, "intOrder_id", order.id);
    }

    /** The payment provider's page: the order when the app signed it right, never paid here. */
    private Reply payment(String id, String signature) {
        Order order = id == null || !id.matches("\\d+") ? null : orders.get(Integer.parseInt(id));
        if (order == null || !sha1(order.portal + "+" + order.station + "+" + order.id + "+" + order.contact).equals(signature)) {
            return new Reply(403, "text/html; charset=utf-8",
                    "<html><body><h1>Paiement refusé</h1><p>Commande ou signature inconnue.</p></body></html>"
                            .getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Paiement</title></head><body>");
        sb.append("<h1>Commande ").append(order.id).append("</h1><ul>");
        for (String line : order.lines) {
            sb.append("<li>").append(Xml.esc(line)).append("</li>");
        }
        sb.append("</ul><p>Total : ").append(order.total.toPlainString()).append(" EUR</p>")
                .append("<p id=\"status\">Non payée : ce service de paiement de test ne prend aucun paiement.</p></body></html>");
        return Reply.html(sb);
    }

    private static List<Element> items(Element stuOrder) {
        return children(first(children(stuOrder, "stuOrderItems")), "stuOrderItem");
    }

    /** The item, then its insurance and linked products. */
    private static List<Element> withSubItems(Element item) {
        List<Element> list = new ArrayList<>();
        list.add(item);
        list.addAll(children(first(children(item, "stuOrderItems")), "stuOrderItem"));
        return list;
    }

    /** The pass list that sells the item's product. */
    private Element passList(Element item) {
        for (Element products : passLists) {
            for (Element product : children(products, "product")) {
                if (text(product, "productId").equals(text(item, "intProduct_id"))) {
                    return products;
                }
            }
        }
        return null;
    }

    /**
     * The productPrice of the item: its product (or, for a sub-item, the additional product of the
     * pass's category) for its consumer, price and validity categories, in a period that holds its
     * first day; null when the pass lists have none.
     */
    private Element price(Element priced, Element item) {
        Element products = passList(item);
        String day = text(priced, "datOrderItem_ValidFrom");
        for (Element product : products == null ? new ArrayList<Element>() : children(products, "product")) {
            if (!text(product, "productId").equals(text(item, "intProduct_id"))) {
                continue;
            }
            Element sold = product;
            if (priced != item) {
                sold = null;
                for (Element a : children(first(children(product, "additionalProducts")), "additionalProduct")) {
                    if (text(a, "additionalProductId").equals(text(priced, "intProduct_id"))
                            && text(a, "consumerCategoryIdKey").equals(text(item, "intConsumerCategory_id"))
                            && text(a, "priceCategoryIdKey").equals(text(item, "intPriceCategory_id"))) {
                        sold = a;
                    }
                }
            }
            for (Element price : sold == null ? new ArrayList<Element>() : children(first(children(sold, "productPrices")), "productPrice")) {
                Element validity = first(children(price, "validityCategory"));
                if (validity == null) {
                    validity = first(children(first(children(sold, "validityCategories")), "validityCategory"));
                }
                Element period = first(children(price, "timePeriod"));
                if (text(first(children(price, "consumerCategory")), "consumerCategoryId").equals(text(priced, "intConsumerCategory_id"))
                        && text(first(children(price, "priceCategory")), "priceCategoryId").equals(text(priced, "intPriceCategory_id"))
                        && (validity == null ? "0" : text(validity, "validityCategoryId")).equals(text(priced, "intValidityCategory_id"))
                        && day.compareTo(day(text(period, "timePeriodStart"))) >= 0 && day.compareTo(day(text(period, "timePeriodEnd"))) <= 0) {
                    return price;
                }
            }
        }
        return null;
    }

    private static BigDecimal amount(Element price) {
        return new BigDecimal(text(price, "productPriceAmount").trim().replace(',', '.'));
    }

    /** The keycard of a ticket as the app writes it: chip-serial in five groups of four-check digit. */
    private static String keycard(Element ticket) {
        String serial = text(ticket, "strDCD_SerialNumber");
        return text(ticket, "strDCD_ChipId") + "-" + serial.replaceAll("(.{4})(?!$)", "$1-") + "-" + text(ticket, "strDCD_LuhnNumber");
    }

    static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return (10 - sum % 10) % 10;
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The yyyy-MM-dd of a date the app sends or the files hold (a time may follow), or "". */
    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private byte[] file(String name) {
        try {
            return Files.readAllBytes(new File(data, name).toPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    private static Element parse(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable XML", e);
        }
    }

    /** The child elements of parent with that local name (any, when null); none under a null parent. */
    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element first(List<Element> elements) {
        return elements.isEmpty() ? null : elements.get(0);
    }

    /** The text of the child, "" when it is missing or the app sent null. */
    private static String text(Element parent, String name) {
        Element e = first(children(parent, name));
        String text = e == null ? "" : e.getTextContent().trim();
        return text.equals("null") ? "" : text;
    }

    private static int number(Element parent, String name) {
        String text = text(parent, name);
        return text.matches("-?\\d+") ? Integer.parseInt(text) : 0;
    }

    /** Appends name with the text, or nothing when the text is empty (the app reads a missing element as null). */
    private static void el(StringBuilder sb, String name, Object text) {
        String s = text == null ? "" : String.valueOf(text);
        if (!s.isEmpty()) {
            sb.append('<').append(name).append('>').append(Xml.esc(s)).append("</").append(name).append('>');
        }
    }

    /** Appends a copy of e under local names, without the whitespace between its elements. */
    private static void copy(StringBuilder sb, Element e) {
        sb.append('<').append(e.getLocalName() == null ? e.getNodeName() : e.getLocalName()).append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                copy(sb, (Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                sb.append(Xml.esc(n.getNodeValue().trim()));
            }
        }
        sb.append("</").append(e.getLocalName() == null ? e.getNodeName() : e.getLocalName()).append('>');
    }
}
