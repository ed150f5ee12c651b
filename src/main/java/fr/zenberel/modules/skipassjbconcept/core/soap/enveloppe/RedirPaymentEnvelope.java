package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;

/**
 * 
 E N V E L O P P E   11   (redirPayment)
 *
 *
 *
 * <?xml version="1.0" encoding="UTF-8"?><SOAP-ENV:Envelope xmlns:SOAP-ENV="http://schemas.xmlsoap.org/soap/envelope/" xmlns:SOAP-ENC="http://schemas.xmlsoap.org/soap/encoding/" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:ns1="http://tempuri.org/"><SOAP-ENV:Body><ns1:RedirPayment><intOrder_id>107</intOrder_id></ns1:RedirPayment></SOAP-ENV:Body></SOAP-ENV:Envelope>
 */
public class RedirPaymentEnvelope extends BaseEnvelope {

	/**
	 * The body holds only the order id, as decimal text, under "RedirPayment".
	 */
	public RedirPaymentEnvelope(int orderId) {

		// Ajout du noeud principal de la demande de paiement
		XMLParentNode node = getBody().addNode(BaseEnvelope.NAMESPACE, "RedirPayment");

		node.addTextNode(BaseEnvelope.NAMESPACE,"intOrder_id",orderId+"");
		// Logs the built node at debug level.
		Logger.debug(node.toString());
	}
}
