/*
 * Row for the signed-in user, keyed by an id that the caller must set before saving because the
 * key is not generated. Statistic rows point back at this user, and ORMLite gathers them into the
 * statistics collection.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the signed-in user; the id is the token the web service gives, set by the
 * caller.
 */
@DatabaseTable
public class User implements Serializable {

	/**
	 * id = true without generation means two saves with the same id address the same row.
	 */
	@DatabaseField(id = true)
	private int id;

	/**
	 * The profile fields have setters but no getters in this class, except facebookId.
	 */
	@DatabaseField
	private String email;

	@DatabaseField
	private String firstname;

	@DatabaseField
	private String lastname;

	@DatabaseField
	private String language;

	@DatabaseField
	private String country;

	@DatabaseField
	private String facebookId;

	/**
	 * One statistic per ski day, filled by ORMLite from the Statistic rows pointing at this user;
	 * adding to it stores the statistic.
	 */
	@ForeignCollectionField
	private ForeignCollection<Statistic> statistics;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	/**
	 * Filled by ORMLite when the user is read from the database; on a User created with new it
	 * stays null, because the field has no initializer.
	 */
	public ForeignCollection<Statistic> getStatistics() {
		return statistics;
	}
}
