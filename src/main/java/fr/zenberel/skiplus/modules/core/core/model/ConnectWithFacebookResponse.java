/*
 * Filled by Jackson from the Facebook sign-in answer. Only the "user" object is kept, and its keys
 * match the field names.
 */
package fr.zenberel.skiplus.modules.core.core.model;

/**
 * Answer of the Facebook sign-in (POST .../user/facebook): the SkiPlus account of that Facebook
 * user, made on the first sign-in; its id is the user's token.
 */
public class ConnectWithFacebookResponse {

	/**
	 * Null when the answer has no "user" key.
	 */
	private User user;

	public User getUser() {
		return user;
	}

	/** The account as the web service keeps it. */
	public static class User {

		/**
		 * The value callers use as the user's token.
		 */
		private int id;
		private String email;
		private String facebookid;
		private String firstname;
		private String name;
		private String lang;

		public int getId() {
			return id;
		}

		public String getEmail() {
			return email;
		}

		public String getFacebookid() {
			return facebookid;
		}

		public String getFirstname() {
			return firstname;
		}

		public String getName() {
			return name;
		}

		public String getLang() {
			return lang;
		}
	}
}
