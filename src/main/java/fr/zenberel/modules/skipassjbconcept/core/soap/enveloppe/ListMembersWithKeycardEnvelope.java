package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Enveloppe de la requête ContactFamilyWithKeycard (membres de la famille d'un contact avec leur keycard).
 *
 */
public class ListMembersWithKeycardEnvelope extends BaseEnvelope {
	/**
	 * Builds a body with only the portal id and the contact id, both as decimal text.
	 */
	public ListMembersWithKeycardEnvelope(int portailId, int contactId) {

		// Ajout du noeud principal
		XMLParentNode node = getBody().addNode(BaseEnvelope.NAMESPACE, "ContactFamilyWithKeycard");

		// Ajoute le portail Id
		node.addTextNode(BaseEnvelope.NAMESPACE, "intPortail_id", portailId + "");
		node.addTextNode(BaseEnvelope.NAMESPACE, "intContact_id", contactId + "");

		// Logs the built node at debug level, including the ids.
		Logger.debug(node.toString());
	}
}
