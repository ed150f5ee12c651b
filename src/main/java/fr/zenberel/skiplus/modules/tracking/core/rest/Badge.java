/*
 * Transport object for one badge from the web service, serializable and made only of plain values.
 * The challenges it counts for are kept in a final list that starts empty and is filled in place.
 * Every field has a getter except rfid; giftDesc and giftUrl have no setter.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A badge as the web service describes it: what earns it (criteria type and value), in which
 * window (from and to, in seconds, both 0 for always), its points and look, whether the user has
 * it and since when (seconds), and the challenges it counts for.
 */
public class Badge implements Serializable {

	private int id;
	private String name;
	private String desc;
	private String image;
	private String background;
	/**
	 * from and to are int seconds, while dateObtained holds its seconds in a long.
	 */
	private int from;
	private int to;
	private String criteriaType;
	private String criteriaValue;
	private int rfid;
	private int points;
	private String backgroundColor;
	/**
	 * The rect strings pass through as text; this class does not parse them.
	 */
	private String backgroundRect;
	private String imageRect;
	private String libelleGain;
	private boolean obtained;
	private boolean pushGain;
	/** 0 when the badge belongs to no station. */
	private int idStation;
	/**
	 * Seconds, as stated above; the value is set independently of obtained.
	 */
	private long dateObtained;
	/**
	 * giftDesc and giftUrl can be read but have no setter in this class.
	 */
	private String giftDesc;
	private String giftUrl;
	/**
	 * Final and starting empty, so callers add to the returned list rather than replace it.
	 */
	private final List<BadgeChallenge> challenges = new ArrayList<BadgeChallenge>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public String getCriteriaType() {
		return criteriaType;
	}

	public void setCriteriaType(String criteriaType) {
		this.criteriaType = criteriaType;
	}

	public String getCriteriaValue() {
		return criteriaValue;
	}

	public void setCriteriaValue(String criteriaValue) {
		this.criteriaValue = criteriaValue;
	}

	public void setRfid(int rfid) {
		this.rfid = rfid;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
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

	public String getLibelleGain() {
		return libelleGain;
	}

	public void setLibelleGain(String libelleGain) {
		this.libelleGain = libelleGain;
	}

	public boolean isObtained() {
		return obtained;
	}

	public void setObtained(boolean obtained) {
		this.obtained = obtained;
	}

	public boolean isPushGain() {
		return pushGain;
	}

	public void setPushGain(boolean pushGain) {
		this.pushGain = pushGain;
	}

	public int getIdStation() {
		return idStation;
	}

	public void setIdStation(int idStation) {
		this.idStation = idStation;
	}

	public long getDateObtained() {
		return dateObtained;
	}

	public void setDateObtained(long dateObtained) {
		this.dateObtained = dateObtained;
	}

	public String getGiftDesc() {
		return giftDesc;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	/**
	 * Returns the live list, not a copy, so any change made through it shows in this badge.
	 */
	public List<BadgeChallenge> getChallenges() {
		return challenges;
	}
}
