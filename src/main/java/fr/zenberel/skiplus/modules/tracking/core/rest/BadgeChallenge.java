/*
 * Serializable holder of one badge-in-challenge entry: a challenge id plus six text and display
 * strings. Its getters and setters read and write them and check no values.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;

/**
 * A challenge a badge counts for, with the look the badge takes in it, as the web service lists
 * them under each badge.
 */
public class BadgeChallenge implements Serializable {

	/**
	 * Names the challenge this entry belongs to; it stays 0 until set, since int fields default to
	 * zero.
	 */
	private int idChallenge;
	/**
	 * This and the other String fields stay null until their setters run, so readers must handle
	 * null.
	 */
	private String image;
	private String desc;
	private String background;
	private String backgroundColor;
	private String backgroundRect;
	private String imageRect;

	public int getIdChallenge() {
		return idChallenge;
	}

	public void setIdChallenge(int idChallenge) {
		this.idChallenge = idChallenge;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundRect() {
		return backgroundRect;
	}

	public void setBackgroundRect(String backgroundRect) {
		this.backgroundRect = backgroundRect;
	}

	public String getImageRect() {
		return imageRect;
	}

	public void setImageRect(String imageRect) {
		this.imageRect = imageRect;
	}
}
