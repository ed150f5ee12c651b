/*
 * Sends SOAP 1.1 requests to a contact service and an order service under JbConceptData.serverUrl,
 * and fetches a pass list over REST through the cache manager. Each SOAP method builds a new
 * request from an envelope and the shared JbConceptData.portailId, runs it asynchronously and
 * checks the parsed result. Each observer handler ends in one call on the caller's callback:
 * onSuccess when the result passes that method's check, otherwise an onError variant. The four
 * order methods take the same Create object, and createOrder hands back the order id that
 * redirPayment and getRedirPaymentURL take. getRedirPaymentURL works locally, signing a URL with a
 * SHA-1 digest and sending no request.
 */
package fr.zenberel.modules.skipassjbconcept.core;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.SOAP11Request;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.core.event.PassListFetchedEvent;
import fr.zenberel.modules.skipassjbconcept.core.rest.RestClientProxy;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.AuthEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CalculatePriceEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CheckAllValidationEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CheckNbSkipassEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CreateOrderEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CreateUpdateContactEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.ListMembersWithKeycardEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.RedirPaymentEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.AuthResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CalculatePriceResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CheckAllValidationResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CheckNbSkipassResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactFamilyWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CreateOrderResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.RedirPaymentResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton scope: callers share one instance, obtained through SkiPassManager_.getInstance_, so
 * the injected beans below are shared too.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SkiPassManager extends AbstractManager {

	/**
	 * Tag for logs
	 */
	private static final String TAG = SkiPassManager.class.getSimpleName();

	/** Unique cache key */
	private static final String CACHE_KEY_SKI_PASS_JBCONCEPT = "ModuleSkiPassJbconcept_%s_%s";

	/**
	 * Service paths are appended directly to JbConceptData.serverUrl with no separator added.
	 */
	private static final String CONTACT_SERVICE = "wbsContact.asmx?WSDL";
	private static final String ORDER_SERVICE = "wbsOrder.asmx?WSDL";

	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * SOAP action header values, each built by prefixing NAMESPACE to the operation name.
	 */
	private static final String ACTION_AUTH = NAMESPACE + "Auth";
	private static final String ACTION_CREATE_CONTACT = NAMESPACE + "ContactCreateUpdate";
	/**
	 * Same action as ACTION_CREATE_CONTACT: create and update call one operation and differ only
	 * in the contact data and id they send.
	 */
	private static final String ACTION_UPDATE_CONTACT = NAMESPACE + "ContactCreateUpdate";
	private static final String ACTION_LIST_MEMBERS = NAMESPACE + "ContactFamilyWithKeycard";
	private static final String ACTION_CALCULATE_PRICE = NAMESPACE + "CalculatePrice";
	private static final String ACTION_CREATE_ORDER = NAMESPACE + "Create";
	private static final String ACTION_CHECK_ALL_VALIDATION = NAMESPACE + "CheckAllValidation";
	private static final String ACTION_CHECK_NB_SKI_PASS = NAMESPACE + "CheckNbSkipass";
	private static final String ACTION_REDIR_PAYMENT = NAMESPACE + "RedirPayment";

	/**
	 * onError() with no argument covers transport exceptions as well as results that fail a
	 * method's check.
	 */
	public interface Callback {
		void onError();
	}

	public interface AuthCallback extends Callback {
		void onSuccess(AuthResult authenticationResult);
	}

	public interface CreateCallback extends Callback {
		void onSuccess(ContactCreateUpdateResult contactCreateUpdateResult);
	}

	public interface UpdateCallback extends Callback {
		void onSuccess(ContactCreateUpdateResult contactCreateUpdateResult);
	}

	public interface ContactKeycardsCallback extends Callback {
		void onSuccess(List<ContactWithKeycardResult> contactWithKeycardResults);
	}

	public interface CalculatePriceCallback extends Callback {
		void onSuccess(CalculatePriceResult calculatePriceResult);
	}

	/**
	 * onError(String) carries the server's error text when a result came back; the inherited
	 * onError() is for an exception or a null result.
	 */
	public interface CheckAllValidationCallback extends Callback {
		void onSuccess();
		void onError(String error);
	}

    public interface CheckNbSkiPassCallback extends Callback {
        void onSuccess();
        void onError(String error);
    }

	/**
	 * onKeycardError is a separate outcome from onError, chosen by createOrder from the server's
	 * error text.
	 */
	public interface OrderCallback extends Callback {
		void onSuccess(int orderId);
        void onKeycardError();
	}

	public interface RediPaymentCallback extends Callback {
		void onSuccess(String redirPaymentURL);
	}

	/**
	 * Injected beans, assigned by SkiPassManager_.init_ before the singleton is returned, so they
	 * are set before any method runs.
	 */
	@Bean
	RestClientProxy restClientProxy;

	@Bean
	CacheManager cacheManager;

	/**
	 * Success needs a non-null result whose exist() is true; a reply that parses but reports no
	 * match still ends in onError.
	 */
	public void auth(final String login, final String password, final AuthCallback callback) {

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<AuthResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + CONTACT_SERVICE,
                new AuthEnvelope(JbConceptData.portailId, login, password),
                ACTION_AUTH, AuthResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<AuthResult>() {
			public void onException(Request<AuthResult, SOAP11Fault> request, SOAPException e) {
				Logger.debug("SkiPassManager Auth request error : "+e);
				callback.onError();
			}

			public void onCompletion(Request<AuthResult, SOAP11Fault> request) {
				Logger.debug("SkiPassManager Auth request success : ");
				Logger.debug(request.getResponseXML());

				if (request.getResult() != null && request.getResult().exist()) {
					callback.onSuccess(request.getResult());
				} else {
					callback.onError();
				}
			}
		});
	}

	/**
	 * contactId goes to the envelope on its own, apart from the Contact built here.
	 */
	public void createContact(String login, String password, String firstName, String lastName, String birthDate, int contactId, final CreateCallback callback) {

        Contact contact = new Contact();
        contact.setLogin(login);
        // The login doubles as the email address.
        contact.setEmail(login);
        contact.setPassword(password);
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setBirthDate(birthDate);
        // Title is always sent as 1, whatever the caller passes; updateContact does the same.
        contact.setTitle(1);

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<ContactCreateUpdateResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + CONTACT_SERVICE,
                new CreateUpdateContactEnvelope(JbConceptData.portailId, contact, contactId),
                ACTION_CREATE_CONTACT, ContactCreateUpdateResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<ContactCreateUpdateResult>() {
			public void onException(Request<ContactCreateUpdateResult, SOAP11Fault> request, SOAPException e) {
				Logger.debug("SkiPassManager Create contact request error : "+e);
				callback.onError();
			}

			public void onCompletion(Request<ContactCreateUpdateResult, SOAP11Fault> request) {
				Logger.debug("SkiPassManager Create contact request success : ");
				Logger.debug(request.getResponseXML());

				if (request.getResult() != null && !request.getResult().isError()) {
					callback.onSuccess(request.getResult());
				} else {
					callback.onError();
				}
			}
		});
	}

	/**
	 * Copies every field, the password included, from a ContactWithKeycardResult into a new
	 * Contact, then sends it through the same operation as createContact.
	 */
	public void updateContact(ContactWithKeycardResult contact, int contactId, final UpdateCallback callback) {

		Contact updatedContact = new Contact();
        // The contact's own id comes from the result, while the contactId parameter goes to the
        // envelope separately.
        updatedContact.setId(contact.getContactId());
        updatedContact.setLogin(contact.getLogin());
        updatedContact.setEmail(contact.getLogin());
        updatedContact.setPassword(contact.getPassword());
        updatedContact.setFirstName(contact.getFirstName());
        updatedContact.setLastName(contact.getLastName());
        updatedContact.setBirthDate(contact.getBirthDate());
        updatedContact.setTitle(1);

		RequestFactory requestFactory = new RequestFactoryImpl();

		SOAP11Request<ContactCreateUpdateResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + CONTACT_SERVICE,
				new CreateUpdateContactEnvelope(JbConceptData.portailId, updatedContact, contactId),
				ACTION_UPDATE_CONTACT, ContactCreateUpdateResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<ContactCreateUpdateResult>() {
			public void onException(Request<ContactCreateUpdateResult, SOAP11Fault> request, SOAPException e) {
				Logger.debug("SkiPassManager Create update request error : "+e);
				callback.onError();
			}

			public void onCompletion(Request<ContactCreateUpdateResult, SOAP11Fault> request) {
				Logger.debug("SkiPassManager Create update request success : ");
				Logger.debug(request.getResponseXML());

				// Success needs a non-null result with isError() false, the same rule as
				// createContact.
				if (request.getResult() != null && !request.getResult().isError()) {
					callback.onSuccess(request.getResult());
				} else {
					callback.onError();
				}
			}
		});
	}

	/**
	 * Fetches the contacts linked to memberId through ListMembersWithKeycardEnvelope and passes on
	 * only the contact list.
	 */
	public void getMembersWithKeycards(int memberId, final ContactKeycardsCallback callback) {

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<ContactFamilyWithKeycardResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + CONTACT_SERVICE,
                new ListMembersWithKeycardEnvelope(JbConceptData.portailId, memberId),
                ACTION_LIST_MEMBERS, ContactFamilyWithKeycardResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<ContactFamilyWithKeycardResult>() {
			public void onException(Request<ContactFamilyWithKeycardResult, SOAP11Fault> request, SOAPException e) {
				Logger.debug("SkiPassManager List members request error : "+e);
				callback.onError();
			}

			public void onCompletion(Request<ContactFamilyWithKeycardResult, SOAP11Fault> request) {
				Logger.debug("SkiPassManager List members request success : ");
				Logger.debug(request.getResponseXML());

				// Only a null list fails; an empty list still reaches onSuccess.
				if (request.getResult() != null && request.getResult().getContacts() != null) {
					callback.onSuccess(request.getResult().getContacts());
				} else {
					callback.onError();
				}
			}
		});
	}

	/**
	 * Any non-null result counts as success; unlike the validation checks, no error field is read
	 * here.
	 */
	public void calculatePrice(Create order, final CalculatePriceCallback callback) {

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<CalculatePriceResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + ORDER_SERVICE,
                new CalculatePriceEnvelope(JbConceptData.portailId, order),
                ACTION_CALCULATE_PRICE, CalculatePriceResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<CalculatePriceResult>() {
			public void onException(Request<CalculatePriceResult, SOAP11Fault> request, SOAPException e) {
				Logger.debug("SkiPassManager CalculatePrice request error : "+e);
				callback.onError();
			}

			public void onCompletion(Request<CalculatePriceResult, SOAP11Fault> request) {
				Logger.debug(request.getResponseXML());

				if (request.getResult() != null) {

					if (request.getResult() != null) {
						callback.onSuccess(request.getResult());
					} else {
						callback.onError();
					}
				} else {
					callback.onError();
				}
			}
		});
	}

	/**
	 * A non-null result with a null error passes; a non-null error is handed to onError(String);
	 * an exception or null result goes to onError().
	 */
	public void checkAllValidation(Create order, final CheckAllValidationCallback callback) {

		RequestFactory requestFactory = new RequestFactoryImpl();

		SOAP11Request<CheckAllValidationResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + ORDER_SERVICE, new CheckAllValidationEnvelope(JbConceptData.portailId, order), ACTION_CHECK_ALL_VALIDATION, CheckAllValidationResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<CheckAllValidationResult>() {
			public void onException(Request<CheckAllValidationResult, SOAP11Fault> request, SOAPException e) {
				callback.onError();
			}

			public void onCompletion(Request<CheckAllValidationResult, SOAP11Fault> request) {
				Logger.debug(request.getResponseXML());

				if (request.getResult() != null) {

					if (request.getResult().getError() == null) {
						callback.onSuccess();
					} else {
						callback.onError(request.getResult().getError());
					}
				} else {
					callback.onError();
				}
			}
		});
	}

    /**
     * Same result handling as checkAllValidation, with its own envelope and action on the order
     * service.
     */
    public void checkNbSkiPass(Create order, final CheckNbSkiPassCallback callback) {

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<CheckNbSkipassResult> createRequest = requestFactory.buildRequest(JbConceptData.serverUrl + ORDER_SERVICE, new CheckNbSkipassEnvelope(JbConceptData.portailId, order), ACTION_CHECK_NB_SKI_PASS, CheckNbSkipassResult.class);

        createRequest.setDebugMode(true);
        // Executes the request on a background thread
        createRequest.execute(new SOAP11Observer<CheckNbSkipassResult>() {
            public void onException(Request<CheckNbSkipassResult, SOAP11Fault> request, SOAPException e) {
                callback.onError();
            }

            public void onCompletion(Request<CheckNbSkipassResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());

                if (request.getResult() != null) {

                    if (request.getResult().getError() == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(request.getResult().getError());
                    }
                } else {
                    callback.onError();
                }
            }
        });
    }

	/**
	 * Sends the order and reports one of three outcomes: the new order id, a keycard error or a
	 * plain error.
	 */
	public void createOrder(Create order, final OrderCallback callback) {

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<CreateOrderResult> createRequest =
                requestFactory.buildRequest(JbConceptData.serverUrl + ORDER_SERVICE, new CreateOrderEnvelope(JbConceptData.portailId, order), ACTION_CREATE_ORDER, CreateOrderResult.class);

		createRequest.setDebugMode(true);
		// Executes the request on a background thread
		createRequest.execute(new SOAP11Observer<CreateOrderResult>() {
			public void onException(Request<CreateOrderResult, SOAP11Fault> request, SOAPException e) {
				callback.onError();

			}

			public void onCompletion(Request<CreateOrderResult, SOAP11Fault> request) {
				Logger.debug(request.getResponseXML());

				// A non-zero order id wins even if the result also carries an error text; an id of
				// 0 always means no order was created.
				if (request.getResult() != null && request.getResult().getOrderId() != 0) {
					callback.onSuccess(request.getResult().getOrderId());
				} else if (request.getResult() != null && request.getResult().getError() != null && request.getResult().getError().indexOf("Erreur Keycard Incorrecte") == 0) {
                    callback.onKeycardError();
                } else {
                    callback.onError();
                }
			}
		});
	}

    /**
     * The envelope takes only the order id, not the portal id the other requests send.
     */
    public void redirPayment(int orderId, final RediPaymentCallback callback) {

        RequestFactory requestFactory = new RequestFactoryImpl();

        SOAP11Request<RedirPaymentResult> createRequest =
                requestFactory.buildRequest(JbConceptData.serverUrl + ORDER_SERVICE, new RedirPaymentEnvelope(orderId), ACTION_REDIR_PAYMENT, RedirPaymentResult.class);

        createRequest.setDebugMode(true);
        // Executes the request on a background thread
        createRequest.execute(new SOAP11Observer<RedirPaymentResult>() {
            public void onException(Request<RedirPaymentResult, SOAP11Fault> request, SOAPException e) {
                callback.onError();

            }

            public void onCompletion(Request<RedirPaymentResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());

                // A null or empty URL is treated as failure, so onSuccess always gets a non-empty
                // string.
                if (request.getResult() != null && request.getResult().getUrl() != null && !request.getResult().getUrl().isEmpty()) {
                    callback.onSuccess(request.getResult().getUrl());
                } else {
                    callback.onError();
                }
            }
        });
    }

	/**
	 * The cache manager decides by cacheStrategy whether to serve a stored PassListFetchedEvent or
	 * run the executor below, and reports through callback.
	 */
	public void retrievePassList(final CacheStrategy cacheStrategy,
								final CacheManager.CacheCallback<PassListFetchedEvent> callback, final String passUrl) {

		cacheManager.execute(String.format(CACHE_KEY_SKI_PASS_JBCONCEPT, getSourceId(), passUrl), cacheStrategy, PassListFetchedEvent.class, new CacheManager.AsyncExecutor<PassListFetchedEvent>() {

			@Override
			public PassListFetchedEvent execute() throws Exception {
				// Runs inside the executor, so any exception from the REST call goes to the cache
				// manager rather than being caught here.
				ProductsDTO rootDTO = restClientProxy.getPassList(passUrl);

				return new PassListFetchedEvent(rootDTO);
			}
		}, callback);

	}

	/**
	 * Builds a signature from four '+'-joined values; with stationId 3, orderId 42 and memberId 7
	 * the hashed text is the portal id followed by "+3+42+7", and its lowercase hex digest is
	 * appended as the SI parameter.
	 */
	public String getRedirPaymentURL(String redirPaymentUrl, int orderId, int stationId, int memberId) {
        String s = JbConceptData.portailId + "+" + stationId + "+" + orderId + "+" + memberId;

        String sha1Hash = "";

        sha1Hash = sha1Hash(s);

        // Lowercased because bytesToHex emits uppercase digits.
        sha1Hash = sha1Hash.toLowerCase();

        // Joined with '&', so redirPaymentUrl is expected to already carry a query part.
        return redirPaymentUrl + "&" + "SI" + "=" + sha1Hash;
    }

    /**
     * Hashes the UTF-8 bytes of toHash with SHA-1 and returns 40 hex characters for the 20-byte
     * digest; if either checked exception is caught it only prints the stack trace and returns
     * null.
     */
    private static String sha1Hash(String toHash) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();

            hash = bytesToHex( bytes );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    // Upper-case hexadecimal digits used by bytesToHex
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Turns each byte into two hex characters, high nibble first, so the output is always twice
     * the input length.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0 to 255; without it a byte like -1
            // would stay negative and v >>> 4 would index far past the array.
            v = bytes[j] & 0xFF;
            // For byte 0x1A, v is 26: 26 >>> 4 is 1 giving '1' and 26 & 0x0F is 10 giving 'A'.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
