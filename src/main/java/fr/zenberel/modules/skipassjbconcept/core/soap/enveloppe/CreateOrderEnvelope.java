package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

/**
 * Enveloppe de la requête Create (création de la commande).
 *
 */
public class CreateOrderEnvelope extends OrderEnvelope {

	/**
	 * Appelle la méthode Création d'un commande dans le webservice
	 *
	 * @param portailId
	 * @param create
	 */
	public CreateOrderEnvelope( int portailId, Create create) {
		// The root tag "Create" selects the order creation operation.
		super(portailId, create, "Create");
	}

}
