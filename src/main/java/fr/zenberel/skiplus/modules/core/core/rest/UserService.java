/*
 * Sends the account requests. Each public method fills a map with the request keys, and post turns
 * it into JSON and sends it to the root URL followed by the path. The answer text is then parsed
 * into the matching response class. Network and parse failures both come out as IOException, since
 * Jackson's exceptions extend it.
 */
package fr.zenberel.skiplus.modules.core.core.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.rest.JSONApiService;
import fr.zenberel.skiplus.modules.core.core.model.AuthenticateResponse;
import fr.zenberel.skiplus.modules.core.core.model.ConnectWithFacebookResponse;
import fr.zenberel.skiplus.modules.core.core.model.CreateAccountResponse;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Les appels au Web Service RESTFul des comptes SkiPlus : connexion, création de compte,
 * connexion Facebook et mot de passe oublié. Each one POSTs a JSON object to a path under the
 * web service's root, read from ConfigHelper at each call (the sign-in screen may change it once
 * it knows where the user is).
 */
public class UserService extends JSONApiService {

	/**
	 * One mapper shared by all calls; ObjectMapper can be shared by threads once configured. Keys
	 * the response classes lack are ignored, so extra keys in an answer do not make parsing fail.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Used only to reach ConfigHelper for the root URL.
	 */
	private final Context context;

	public UserService(Context context) {
		this.context = context;
	}

	/**
	 * .../user/authenticate {email, password, lang}
	 */
	public AuthenticateResponse authenticate(String email, String password, String language) throws IOException {
		// LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are
		// put.
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("email", email);
		body.put("password", password);
		body.put("lang", language);
		// Parsing succeeding says nothing about the account: the caller must compare getStatut
		// with STATUS_OK.
		return MAPPER.readValue(post("/user/authenticate", body), AuthenticateResponse.class);
	}

	/**
	 * .../user/create {email, password, firstname, name, country, birthdate (dd/MM/yyyy), lang}
	 */
	public CreateAccountResponse createAccount(String email, String password, String firstname, String lastname,
			String country, String birthdate, String language) throws IOException {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("email", email);
		body.put("password", password);
		body.put("firstname", firstname);
		// The last name is sent under the key "name".
		body.put("name", lastname);
		body.put("country", country);
		// Sent exactly as the caller formatted it; no date parsing happens here.
		body.put("birthdate", birthdate);
		body.put("lang", language);
		return MAPPER.readValue(post("/user/create", body), CreateAccountResponse.class);
	}

	/**
	 * .../user/facebook {email, facebookid, firstname, name, country, birthdate, lang}
	 */
	public ConnectWithFacebookResponse connectWithFacebook(String email, String facebookId, String firstname,
			String lastname, String country, String birthdate, String language) throws IOException {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("email", email);
		body.put("facebookid", facebookId);
		body.put("firstname", firstname);
		body.put("name", lastname);
		body.put("country", country);
		body.put("birthdate", birthdate);
		body.put("lang", language);
		return MAPPER.readValue(post("/user/facebook", body), ConnectWithFacebookResponse.class);
	}

	/**
	 * .../user/password {email}: the web service mails the account's holder a way to a new
	 * password; an unknown e-mail is answered the same way, so nobody learns who has an account.
	 */
	public void forgetPassword(String email) throws IOException {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("email", email);
		// The answer is discarded; only an IOException signals a failure.
		post("/user/password", body);
	}

	private String post(String path, Map<String, Object> body) throws IOException {
		// Read on every call, so a root changed in ConfigHelper applies from the next request on.
		String rootUrl = ConfigHelper.getInstance(context).getURLWebService();
		// The path is appended as is, so the root must not end with a slash if doubled slashes are
		// unwanted.
		return executePost(rootUrl.concat(path), MAPPER.writeValueAsString(body));
	}
}
