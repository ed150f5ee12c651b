package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;

/**
 * Donne le namespace et le prefixe http://tempuri.org/ par défaut
 * <tem:ContactCreateUpdate>
 *   <tem:intPortail_id>103</tem:intPortail_id>
 *   <tem:ostContact>
 *       <tem:intContact_id>0</tem:intContact_id>
 *       <tem:strContact_eMail>‌<!-- email-regex -->‌</tem:strContact_eMail>
 *       <tem:strContact_firstName>?</tem:strContact_firstName>
 *       <tem:strContact_lastName>?</tem:strContact_lastName>
 *       <tem:strContact_mobilePhone></tem:strContact_mobilePhone>
 *       <tem:strContact_login>?</tem:strContact_login>
 *       <tem:strContact_password>?</tem:strContact_password>
 *       <tem:strContact_title></tem:strContact_title>
 *       <tem:datContact_birthdate>01/01/1970 00:00:00</tem:datContact_birthdate>
 *       <tem:bytContact_title>1</tem:bytContact_title>
 *   </tem:ostContact>
 * </xxxx>
 *
 *
 *
 */
public class BaseEnvelope extends BaseSOAP11Envelope {

	/**
	 * Every request element in these envelopes is created in this namespace. Changing it changes
	 * the qualified name of each element.
	 */
	public final static String NAMESPACE = "http://tempuri.org/";

	/**
	 * Construit une enveloppe avec le namespace défini et ajoute le prefixe tem
	 */
	public BaseEnvelope() {
		super();
		// Binds the "tem" prefix once on the envelope, so child nodes in NAMESPACE are written
		// with it rather than redeclaring the namespace each time.
		declarePrefix("tem",BaseEnvelope.NAMESPACE);
	}

}
