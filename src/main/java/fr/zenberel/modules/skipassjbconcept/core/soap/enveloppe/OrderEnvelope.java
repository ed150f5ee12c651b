/*
 * Builds the SOAP body shared by the order-style calls: a root element named by the caller,
 * holding one stuOrder with all items, then the buyer contact, a fixed address country and a fixed
 * language. CreateOrderEnvelope, CalculatePriceEnvelope, CheckAllValidationEnvelope and
 * CheckNbSkipassEnvelope only pass their root tag, so any change here alters all four calls. Data
 * flows from Create: its Order gives the client id and items, each item gives its first ticket and
 * any linked items, and its Contact fills ostContact. The whole tree is built in the constructor,
 * and child elements appear in the order the add calls run.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.OrderItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;

/**
 * Gestion de la partie générique de commande
 *
 *
 */
public class OrderEnvelope extends BaseEnvelope {

	/**
	 * Contruit le main node
	 *
	 * @param portailId
	 */
	public OrderEnvelope(int portailId, Create create,String rootTagName) {

		// The root tag comes from the subclass, for example "Create" or "CalculatePrice"; every
		// other node hangs below it.
		XMLParentNode node = getBody().addNode(BaseEnvelope.NAMESPACE, rootTagName);
		// Ostorder
		XMLParentNode ostOrders = node.addNode(BaseEnvelope.NAMESPACE, "ostOrders");

		// Only one stuOrder is written per envelope, and it carries the whole Order.
		XMLParentNode stuOrder = ostOrders.addNode(BaseEnvelope.NAMESPACE, "stuOrder");

		// create, its Order and its Contact are used without null checks, so a null among them
		// throws NullPointerException.
		Order order = create.getOrder();

		stuOrder.addTextNode(BaseEnvelope.NAMESPACE,"intClient_id",order.getClientId()+"");

		// The portal id comes from the constructor argument, not from the Order.
		stuOrder.addTextNode(BaseEnvelope.NAMESPACE,"intPortail_id",portailId+"");

		// The external order id is always sent as the constant 0.
		stuOrder.addTextNode(BaseEnvelope.NAMESPACE,"strOrder_id_externe","0");

		// Each top-level OrderItem becomes one stuOrderItem under this node, in list order.
		XMLParentNode stuOrderItems = stuOrder.addNode(BaseEnvelope.NAMESPACE, "stuOrderItems");

		// Liste des produits dans la commande
		for (OrderItem item : order.getOrderItems()) {
			XMLParentNode stuOrderItem = stuOrderItems.addNode(BaseEnvelope.NAMESPACE, "stuOrderItem");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "intProduct_id", item.getProductId() + "");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "intValidityCategory_id", item.getValidityCategoryId() + "");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "intProductCategory_id", item.getProductCategoryId() + "");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "intConsumerCategory_id", item.getConsumerCategoryId() + "");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "intPriceCategory_id", item.getPriceCategoryId() + "");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "decOrderItem_unitPrice_value", item.getUnitPriceValue() + "");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "decOrderItem_unitPrice_valueReel",item.getUnitPriceValueReel() + "");
			// Quantity is fixed at 1, so each OrderItem counts as a single unit.
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "intOrderItem_quantity", "1");
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "datOrderItem_ValidFrom", item.getValidFrom());
			// vrai si l'article a été acheté en même temps que d'autre
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "booOrderItem_issueOnSameTicket", "false");
			// Top-level items always send category type 0, whatever the item holds; linked items
			// below send their own getProductCategoryType().
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE, "bytProductCategoryType", "0");
			// Only top-level items carry a description; linked items get none.
			stuOrderItem.addTextNode(BaseEnvelope.NAMESPACE,"strOrderItem_Description",item.getDescription());

			// On ajoute d'abord les items additionnels
			if(item.getOrderItems()!=null&&item.getOrderItems().size()>0){
				// Linked items nest in their own stuOrderItems under the parent item. The node is
				// left out entirely when the list is null or empty.
				XMLParentNode additionalProductsItems=  stuOrderItem.addNode(BaseEnvelope.NAMESPACE,"stuOrderItems");
				for (OrderItem orderItem : item.getOrderItems()) {
					XMLParentNode linkedProductItem = additionalProductsItems.addNode(BaseEnvelope.NAMESPACE, "stuOrderItem");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "intProduct_id", orderItem.getProductId() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "intValidityCategory_id", orderItem.getValidityCategoryId() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "intProductCategory_id", orderItem.getProductCategoryId() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "intConsumerCategory_id", orderItem.getConsumerCategoryId() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "intPriceCategory_id", orderItem.getPriceCategoryId() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "decOrderItem_unitPrice_value", orderItem.getUnitPriceValue() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "decOrderItem_unitPrice_valueReel", orderItem.getUnitPriceValueReel() + "");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "intOrderItem_quantity", "1");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "datOrderItem_ValidFrom", orderItem.getValidFrom());
					// Linked items are flagged to share the parent's ticket and get no
					// stuTicketItems of their own.
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "booOrderItem_issueOnSameTicket","true");
					linkedProductItem.addTextNode(BaseEnvelope.NAMESPACE, "bytProductCategoryType",orderItem.getProductCategoryType()+"");
				}
			}

			// Each top-level item gets exactly one stuTicketItem, built from its first ticket. A
			// null or empty ticket list makes get(0) throw and aborts the whole envelope.
			XMLParentNode stuTicketItems = stuOrderItem.addNode(BaseEnvelope.NAMESPACE, "stuTicketItems");

			// Seul le premier ticket est utilisé
			TicketItem ticket = item.getTickets().get(0);
			// Ne créer qu'un seul item
			XMLParentNode stuTicketItem = stuTicketItems.addNode(BaseEnvelope.NAMESPACE, "stuTicketItem");
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "intContact_id", ticket.getContactId() + "");
			// Title is always 1, and mobile phone and SMS are sent empty and false, whatever the
			// ticket holds.
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "bytContact_title", "1");

			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "strContact_lastName", ticket.getLastname());
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "strContact_firstName", ticket.getFirstname());
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "strContact_mobilePhone","");

			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE,"booContact_sms","false");

			// The birthdate is passed through as the ticket's string, with no formatting here.
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "datContact_birthdate", ticket.getBirthdate());

			// Découpage de la keycard en puce / numéro de série / chiffre de Luhn
			String  serial =ticket.getKeycard();


			// The keycard must hold at least 29 characters, or substring throws
			// StringIndexOutOfBoundsException. Characters 0–1 give the chip id, 3–26 with dashes
			// stripped give the serial, and 28 gives the Luhn digit; characters 2 and 27 are
			// dropped. For example, substring(3,27) takes 24 characters, and each dash among them
			// shortens the serial sent by one.
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "strDCD_ChipId", serial.substring(0,2));
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "strDCD_SerialNumber", serial.substring(3,27).replace("-", ""));
			stuTicketItem.addTextNode(BaseEnvelope.NAMESPACE, "strDCD_LuhnNumber", serial.substring(28,29));

		}

		// ostContact is added after the loop, so it follows ostOrders in the XML.
		XMLParentNode ostContact = node.addNode(BaseEnvelope.NAMESPACE,"ostContact");


		// Unlike the per-ticket blocks, this contact sends its own title and no phone or SMS
		// fields.
		Contact contact=create.getContact();
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "intContact_id", contact.getId() + "");
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_lastName", contact.getLastName());
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_firstName", contact.getFirstName());
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_eMail", contact.getEmail());

		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "datContact_birthdate", contact.getBirthDate());
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "bytContact_title", contact.getTitle()+"");

		// The address holds only the fixed country id 73, the same constant
		// CreateUpdateContactEnvelope sends.
		XMLParentNode ostAddress = node.addNode(BaseEnvelope.NAMESPACE, "ostAddress");
		ostAddress.addTextNode(BaseEnvelope.NAMESPACE, "intCountry_id", "73");

		// The language is fixed to FR for every order-style call.
		node.addTextNode(BaseEnvelope.NAMESPACE,"strLangue","FR");

		// Pour vérifier que l'équivalent XML est généré
		Logger.debug(node.toString());

	}
}
