/*
 * Persists one badge as an ORMLite table row, keyed by an id that the caller assigns rather than
 * the database. Besides plain descriptive columns, each badge links to one Station row, which
 * ORMLite loads along with it, and to a collection of BadgeChallenge rows that point back at it.
 * The class is a mutable bean with a getter and setter for each column. Only getBadgeChallengeList
 * adds logic, handing out a detached list instead of the live collection.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Badge implements Serializable {

	/**
	 * Primary key with id = true, so ORMLite does not generate it; the value must be set before
	 * the badge is created and must be unique in the table.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String description;

	@DatabaseField
	private String image;

	@DatabaseField
	private String background;
	
	@DatabaseField
	private String imageRect;
	
	@DatabaseField
	private int from;

	@DatabaseField
	private int to;

	@DatabaseField
	private boolean obtained;

	@DatabaseField
	private long dateObtained;

	@DatabaseField
	private String giftDesc;

	@DatabaseField
	private String giftUrl;

	@DatabaseField
	private String criteriaType;

	@DatabaseField
	private String criteriaValue;

	/**
	 * ORMLite fills this with the BadgeChallenge rows whose foreign field refers to this badge; it
	 * stays null on a Badge built in code.
	 */
	@ForeignCollectionField
	private ForeignCollection<BadgeChallenge> badgeChallengeList;

	@DatabaseField
	private int rfid;
	
	/**
	 * foreignAutoRefresh makes ORMLite load the whole Station row when the badge is read, not just
	 * its id.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Station station;
	
	/**
	 * Starts as true, so a Badge constructed in code counts as sent until setSent(false) is
	 * called; rows read from the database take the stored value.
	 */
	@DatabaseField
	private boolean sent = true;
	
	@DatabaseField
	private int points;

	@DatabaseField
	private String backgroundColor;

	@DatabaseField
	private String libelleGain;
	
	@DatabaseField
	private String backgroundRect;

	@DatabaseField
	private int order;
	
	@DatabaseField
	private boolean pushGain;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public boolean isObtained() {
		return obtained;
	}

	public void setObtained(boolean obtained) {
		this.obtained = obtained;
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

	public void setGiftDesc(String giftDesc) {
		this.giftDesc = giftDesc;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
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

	/**
	 * Returns a new ArrayList on each call, empty when no collection is attached, so callers can
	 * sort or edit the result without touching the ORMLite collection. Copying iterates the
	 * collection, which for ORMLite's default lazy collection means a database query on every
	 * call.
	 */
	public java.util.ArrayList<BadgeChallenge> getBadgeChallengeList() {
		if (badgeChallengeList == null) {
			return new java.util.ArrayList<BadgeChallenge>();
		}
		return new java.util.ArrayList<BadgeChallenge>(badgeChallengeList);
	}

	/**
	 * Stores the collection as given; getBadgeChallengeList still copies it on every read.
	 */
	public void setBadgeChallengeList(ForeignCollection<BadgeChallenge> badgeChallengeList) {
		this.badgeChallengeList = badgeChallengeList;
	}

	public int getRfid() {
		return rfid;
	}

	public void setRfid(int rfid) {
		this.rfid = rfid;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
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

	public String getLibelleGain() {
		return libelleGain;
	}

	public void setLibelleGain(String libelleGain) {
		this.libelleGain = libelleGain;
	}

	public String getBackgroundRect() {
		return backgroundRect;
	}

	public void setBackgroundRect(String backgroundRect) {
		this.backgroundRect = backgroundRect;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isPushGain() {
		return pushGain;
	}

	public void setPushGain(boolean pushGain) {
		this.pushGain = pushGain;
	}

	public String getImageRect() {
		return imageRect;
	}

	public void setImageRect(String imageRect) {
		this.imageRect = imageRect;
	}

}
