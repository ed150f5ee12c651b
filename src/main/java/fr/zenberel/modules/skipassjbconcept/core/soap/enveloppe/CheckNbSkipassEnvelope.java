package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

/**
 * Enveloppe de la requête CheckNbSkipass, de même structure que la commande (seule la balise racine change).
 *
 */
public class CheckNbSkipassEnvelope extends OrderEnvelope {

	/**
	 * Appelle la méthode CheckNbSkipass
	 *
	 * @param portailId
	 * @param create
	 */
	public CheckNbSkipassEnvelope(int portailId, Create create) {
		// Same body as an order. Only the root tag "CheckNbSkipass" differs.
		super(portailId, create, "CheckNbSkipass");
	}

}
