/*
 * Carries one friend from the friends answer field for field, with getters and setters and no
 * logic of its own. The names follow the answer as they stand. Among them, frien is an int flag
 * rather than a boolean, and msgcontent carries message text attached to the friend.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.dto;

/**
 * Rest response DTO: one Facebook friend as the friends service knows them. frien is 1 for a
 * SkiPlus friend; datePosition is in seconds.
 */
public class FriendDTO {

    private int id;
    private String facebookid;
    private String name;
    private String firstname;
    private String country;
    /**
     * Compare with 1 rather than treating it as a truth value; any other number means not a
     * SkiPlus friend.
     */
    private int frien;
    /**
     * Last reported position, along with its altitude; datePosition says when it was taken.
     */
    private double lat;
    private double lng;
    private double alt;
    private long datePosition;
    /**
     * Text of a message the answer attaches to this friend; it may be null when there is none.
     */
    private String msgcontent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Named like a boolean accessor, but it returns the int flag, so callers must compare it with
     * 1.
     */
    public int isFrien() {
        return frien;
    }

    public void setFrien(int frien) {
        this.frien = frien;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public long getDatePosition() {
        return datePosition;
    }

    public void setDatePosition(long datePosition) {
        this.datePosition = datePosition;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }
}
