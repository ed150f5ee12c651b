package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;

/**
 * Enveloppe de la requête ContactCreateUpdate (création ou mise à jour d'un contact).
 *
 */
public class CreateUpdateContactEnvelope extends BaseEnvelope {

	/**
	 * Construction de la demande de création/mise à jour
	 *
	 *
	 *
	 * @param portailId
	 */
	public CreateUpdateContactEnvelope(int portailId, Contact contact, int parentContactId) {

		// Ajout du noeud principal <tem:ContactCreateUpdate xmlns=http://tempuri.org/">
		XMLParentNode node = getBody().addNode(BaseEnvelope.NAMESPACE, "ContactCreateUpdate");

		// Ajoute le portail Id
		node.addTextNode(BaseEnvelope.NAMESPACE, "intPortail_id", portailId + "");

		// création du contact
		XMLParentNode ostContact = node.addNode(BaseEnvelope.NAMESPACE, "ostContact");
		// The contact id is sent as its decimal text.
		ostContact.addTextNode(BaseEnvelope.NAMESPACE,"intContact_id",contact.getId()+"");
		// Ajoute les informations liées à la personne
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_lastName", contact.getLastName());
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_firstName", contact.getFirstName());
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_eMail", contact.getEmail());

		// Login and password are sent with the other identity fields inside ostContact.
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_login", contact.getLogin());
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "strContact_password", contact.getPassword());

		// todo remplacer par une api paramétrable
		ostContact.addTextNode(BaseEnvelope.NAMESPACE, "datContact_birthdate", contact.getBirthDate());
		// The title is always sent as "1" here, whatever the contact holds. OrderEnvelope sends
		// contact.getTitle() instead.
		ostContact.addTextNode(BaseEnvelope.NAMESPACE,"bytContact_title","1");

		XMLParentNode ostAddress = node.addNode(BaseEnvelope.NAMESPACE, "ostAddress");
		// The country id is a fixed value for every request.
		ostAddress.addTextNode(BaseEnvelope.NAMESPACE, "intCountry_id", "73");

		// The parent contact id is a sibling of ostContact, not a child of it, so it must stay on
		// the root node.
		node.addTextNode(BaseEnvelope.NAMESPACE, "intContact_id", parentContactId + "");

		// todo parametrer le lang
		node.addTextNode(BaseEnvelope.NAMESPACE, "strLangue", "FR");
	}
}
