package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * Structure de l'authentification:
 * <ns2:Auth xmlns:ns2="http://tempuri.org/">
 * <intPortail_id>?</intPortail_id>
 * <strContact_login>?</strContact_login>
 * <strContact_password>?</strContact_password>
 * </ns2:Auth>
 *
 */
public class AuthEnvelope extends BaseEnvelope {

	/**
	 * Constructeur de l'enveloppe d'authentification
	 *
	 * @param portailId
	 * @param login
	 * @param password
	 */
	public AuthEnvelope(int portailId, String login, String password) {
		// Root element "Auth" in the tempuri namespace declared by BaseEnvelope. Children are
		// added in the order the service expects.
		XMLParentNode node = getBody().addNode(BaseEnvelope.NAMESPACE, "Auth");
		// The int is turned into its decimal text, for example 103 becomes "103".
		node.addTextNode(BaseEnvelope.NAMESPACE, "intPortail_id", portailId + "");
		// Login and password are written as given. Escaping them is left to the XML node layer.
		node.addTextNode(BaseEnvelope.NAMESPACE, "strContact_login", login);
		node.addTextNode(BaseEnvelope.NAMESPACE, "strContact_password", password);
	}
}
