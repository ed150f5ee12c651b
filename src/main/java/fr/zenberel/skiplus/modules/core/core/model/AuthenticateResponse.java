/*
 * Filled by Jackson from the sign-in answer. JSON keys match the field names, so the status is
 * read from "statut".
 */
package fr.zenberel.skiplus.modules.core.core.model;

/**
 * Answer of the sign-in (POST .../user/authenticate): the status, and when it is STATUS_OK the
 * user's token, which is the user's id from then on, and the name and country the account holds.
 */
public class AuthenticateResponse {

	/** Any other status is a refusal: unknown e-mail or wrong password. */
	public static final int STATUS_OK = 0;

	/**
	 * Keys missing from the answer leave the Java defaults: 0 for the numbers, null for user.
	 */
	private int statut;
	private int token;
	private User user;

	public int getStatut() {
		return statut;
	}

	public int getToken() {
		return token;
	}

	public User getUser() {
		return user;
	}

	/** The account's holder as the web service knows them. */
	public static class User {

		private String firstname;
		private String name;
		private String country;

		public String getFirstname() {
			return firstname;
		}

		public String getName() {
			return name;
		}

		public String getCountry() {
			return country;
		}
	}
}
