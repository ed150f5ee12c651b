/*
 * Persists one challenge as an ORMLite table row with a caller-assigned id. Challenges form a
 * tree: a row may point to a parent Challenge through the challenge field, and the challenges
 * collection gathers the rows that point back to it, while root is a separate stored flag. A
 * challenge also belongs to one Station and owns a collection of BadgeChallenge rows. Unlike the
 * other fields, dateObtained is not a column, so it lives only on the Java object.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Challenge implements Serializable {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String image;

	@DatabaseField
	private int from = 0;

	@DatabaseField
	private int to = 0;

	@DatabaseField
	private int nbDays = 0;

	@DatabaseField
	private boolean obtained = false;

	private long dateObtained = 0;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Station station;

	@DatabaseField
	private boolean root = false;
	
	/**
	 * Self-referencing collection: ORMLite fills it with the Challenge rows whose challenge field
	 * names this one, so it holds the child challenges.
	 */
	@ForeignCollectionField
	private ForeignCollection<Challenge> challenges;
	/**
	 * Parent link; ORMLite loads the parent row along with this one, and the field stays null when
	 * no parent is set.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Challenge challenge;
	
	/**
	 * Defaults to 100, while percentage defaults to 0; rows read from the database replace both
	 * with their stored values.
	 */
	@DatabaseField
	private float percentageToWin = 100;
	
	@DatabaseField
	private String description;
	
	@DatabaseField
	private String background;
	
	@DatabaseField
	private String giftDesc;
	
	@DatabaseField
	private String giftUrl;
	
	@DatabaseField
	private float percentage = 0;
	
	@DatabaseField
	private String backgroundColor;

	@DatabaseField
	private String imageRect;
	
	@DatabaseField
	private String backgroundRect;

	@DatabaseField
	private int order = 0;

	@DatabaseField
	private int nbBadge = 0;

	@DatabaseField
	private int nbBadgeWon = 0;

	/**
	 * Filled by ORMLite with the BadgeChallenge rows that refer to this challenge, the same link
	 * type Badge uses.
	 */
	@ForeignCollectionField
	private ForeignCollection<BadgeChallenge> badgeChallengeList;
	
	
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public int getNbDays() {
		return nbDays;
	}

	public void setNbDays(int nbDays) {
		this.nbDays = nbDays;
	}

	public boolean isObtained() {
		return obtained;
	}

	public void setObtained(boolean obtained) {
		this.obtained = obtained;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	/**
	 * Returns the live collection of child challenges, which is null on an object not loaded by
	 * ORMLite.
	 */
	public ForeignCollection<Challenge> getChallenges() {
		return challenges;
	}

	public void setChallenges(ForeignCollection<Challenge> challenges) {
		this.challenges = challenges;
	}

	public Challenge getChallenge() {
		return challenge;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public long getDateObtained() {
		return dateObtained;
	}

	public void setDateObtained(long dateObtained) {
		this.dateObtained = dateObtained;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public float getPercentageToWin() {
		return percentageToWin;
	}

	public void setPercentageToWin(float percentageToWin) {
		this.percentageToWin = percentageToWin;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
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

	/**
	 * Returns the live ORMLite collection, null on a challenge built in code; unlike
	 * Badge.getBadgeChallengeList it neither copies nor replaces null with an empty list.
	 */
	public ForeignCollection<BadgeChallenge> getBadgeChallengeList() {
		return badgeChallengeList;
	}

	public void setBadgeChallengeList(ForeignCollection<BadgeChallenge> badgeChallengeList) {
		this.badgeChallengeList = badgeChallengeList;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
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

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getNbBadge() {
		return nbBadge;
	}

	public void setNbBadge(int nbBadge) {
		this.nbBadge = nbBadge;
	}

	public int getNbBadgeWon() {
		return nbBadgeWon;
	}

	public void setNbBadgeWon(int nbBadgeWon) {
		this.nbBadgeWon = nbBadgeWon;
	}

	public String getImageRect() {
		return imageRect;
	}

	public void setImageRect(String imageRect) {
		this.imageRect = imageRect;
	}


}
