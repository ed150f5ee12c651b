/*
 * Mutable serializable holder for one challenge: id, display text, image and colour strings,
 * numeric bounds, a station id, ids of other challenges, a percentage, and whether and when it was
 * obtained. It contains no logic. Every field has a getter and a setter, and root has two getters,
 * so an instance can be filled one field at a time.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.io.Serializable;
import java.util.List;

public class Challenge implements Serializable {

	/**
	 * Primitive, so an unset id reads as 0 rather than null.
	 */
	private int id;
	
	private String name;
	
	private String desc;
	
	private String image;
	
	private String background;
	
	/**
	 * from, to and nbDays are plain ints that default to 0. Nothing here checks how they relate to
	 * one another.
	 */
	private int from;
	
	private int to;
	
	private int nbDays;
	
	/**
	 * Integer rather than int, so it can be null when no station is set.
	 */
	private Integer idStation;
	
	/**
	 * Null until set, since this class creates no list. Callers must check before iterating.
	 */
	private List<Integer> idChallenges;
	
	/**
	 * Nullable Float, null until set.
	 */
	private Float percentage;
	
	/**
	 * Boolean wrapper returned by both isRoot and getRoot. Either one gives null when unset, so
	 * unboxing the result into a boolean throws a NullPointerException.
	 */
	private Boolean root;
	
	/**
	 * obtained and dateObtained are separate fields. Nothing here keeps them consistent, so a
	 * challenge can be marked obtained while its date is still 0.
	 */
	private boolean obtained;
	
	private long dateObtained;
	
	/**
	 * Optional text fields like this one default to null.
	 */
	private String giftDesc;
	
	private String giftUrl;
	
	private String backgroundColor;
	
	private String backgroundRect;
	
	private String imageRect;
	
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

    public int getNbDays() {
        return nbDays;
    }

    public void setNbDays(int nbDays) {
        this.nbDays = nbDays;
    }

    public Integer getIdStation() {
        return idStation;
    }

    public void setIdStation(Integer idStation) {
        this.idStation = idStation;
    }

    public List<Integer> getIdChallenges() {
        return idChallenges;
    }

    public void setIdChallenges(List<Integer> idChallenges) {
        this.idChallenges = idChallenges;
    }

    public Float getPercentage() {
        return percentage;
    }

    public void setPercentage(Float percentage) {
        this.percentage = percentage;
    }

    public Boolean isRoot() {
        return root;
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

    public Boolean getRoot() {
        return root;
    }

    public void setRoot(Boolean root) {
        this.root = root;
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
