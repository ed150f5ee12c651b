package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

/**
 * Enveloppe de la requête CheckAllValidation, de même structure que la commande (seule la balise racine change).
 *
 */
public class CheckAllValidationEnvelope extends OrderEnvelope {

	/**
	 * Appelle la méthode CheckAllValidation
	 *
	 * @param portailId
	 * @param create
	 */
	public CheckAllValidationEnvelope(int portailId, Create create) {
		// Same body as an order. Only the root tag "CheckAllValidation" differs.
		super(portailId, create, "CheckAllValidation");
	}

}
