package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

/**
 * Enveloppe de la requête CalculatePrice, de même structure que la commande (seule la balise racine change).
 *
 */
public class CalculatePriceEnvelope extends OrderEnvelope {

	/**
	 * Appelle la méthode "CalculatePrice"
	 *
	 * @param portailId
	 * @param create
	 */
	public CalculatePriceEnvelope(int portailId, Create create) {
		// Only the root tag name differs from the order envelope. The body is built by
		// OrderEnvelope.
		super(portailId, create, "CalculatePrice");;
	}
}
