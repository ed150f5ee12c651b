/*
 * Filled by Jackson from the account-creation answer. Its keys are "statut" and "token".
 */
package fr.zenberel.skiplus.modules.core.core.model;

/**
 * Answer of the account creation (POST .../user/create): the status, and when it is STATUS_OK the
 * new user's token, which is the user's id from then on.
 */
public class CreateAccountResponse {

	public static final int STATUS_OK = 0;
	/** An account with this e-mail exists already. */
	public static final int STATUS_ALREADY_REGISTERED = 1;
	/** This e-mail belongs to an account made with Facebook. */
	public static final int STATUS_ALREADY_REGISTERED_FACEBOOK = 2;

	/**
	 * A key missing from the answer leaves 0 here.
	 */
	private int statut;
	private int token;

	public int getStatut() {
		return statut;
	}

	public int getToken() {
		return token;
	}
}
