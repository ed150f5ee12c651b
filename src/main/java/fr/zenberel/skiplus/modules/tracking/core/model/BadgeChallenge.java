/*
 * Join row between a badge and a challenge, one row per pair, holding how the badge looks and is
 * described inside that challenge. Only the linked ids are stored in this table. Because of
 * foreignAutoRefresh, reading a row also loads both linked objects in full from their own tables.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity linking a badge to a challenge it counts for, with the look the badge takes in
 * that challenge (image paths relative to the web service root).
 */
@DatabaseTable
public class BadgeChallenge implements Serializable {

	/**
	 * Generated by the database on insert; a new object holds 0 until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Has a setter but no getter here; each loaded row costs one more query to fill this badge.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Badge badge;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Challenge challenge;

	@DatabaseField
	private String image;

	@DatabaseField
	private String background;

	@DatabaseField
	private String description;

	/**
	 * Colour and rect values are stored as plain text; this class does not parse them.
	 */
	@DatabaseField
	private String backgroundColor;

	/**
	 * backgroundRect and imageRect have setters only in this class.
	 */
	@DatabaseField
	private String backgroundRect;

	@DatabaseField
	private String imageRect;

	public void setBadge(Badge badge) {
		this.badge = badge;
	}

	public Challenge getChallenge() {
		return challenge;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundRect(String backgroundRect) {
		this.backgroundRect = backgroundRect;
	}

	public void setImageRect(String imageRect) {
		this.imageRect = imageRect;
	}
}
