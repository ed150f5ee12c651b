/*
 * Extends SimpleArticle with what a place carries: type and ranking, a short description, contacts
 * and social links, a price, opening hours, a picture gallery and six lists of amenity labels. It
 * is a plain holder. Setters store what they are given and getters hand back the same objects, so
 * the article never copies or checks any of these values.
 */
package fr.zenberel.modules.common.article.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An article describing a place to go (hotel, restaurant, activity...): contacts, links, prices,
 * opening hours, pictures, ranking and the pictograms of what it offers.
 */
public class ComplexArticle extends SimpleArticle {

    private String type;
    private String typeDetail;
    private String ranking;
    /**
     * rankingValue is an Integer, so it can be null when no value is given, separately from the
     * String ranking.
     */
    private Integer rankingValue;
    private String shortDescription;
    /**
     * Every list starts as an empty ArrayList, so a getter returns an empty list, not null, until
     * a setter passes null in.
     */
    private List<OpenHour> openHours = new ArrayList<>();
    private List<ArticlePicture> pictures = new ArrayList<>();
    private String phoneNumber;
    private String mobilePhoneNumber;
    private String mail;
    private String website;
    private String facebook;
    private String googlePlus;
    private String twitter;
    private String mySapce;
    /**
     * price is free text, not a number, so any amount or currency in it is exactly what the source
     * wrote.
     */
    private String price;
    /**
     * equipments, services, commodities, activities, accessibilities and payments each hold plain
     * string labels. Nothing here limits their values or removes duplicates.
     */
    private List<String> equipments = new ArrayList<>();
    private List<String> services = new ArrayList<>();
    private List<String> commodities = new ArrayList<>();
    private List<String> activities = new ArrayList<>();
    private List<String> accessibilities = new ArrayList<>();
    private List<String> payments = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeDetail(String typeDetail) {
        this.typeDetail = typeDetail;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    /** Stars, from 1 to 5. */
    public Integer getRankingValue() {
        return rankingValue;
    }

    public void setRankingValue(Integer rankingValue) {
        this.rankingValue = rankingValue;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Returns the live list, so adding to it changes this article.
     */
    public List<OpenHour> getOpenHours() {
        return openHours;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null here makes getOpenHours return
     * null.
     */
    public void setOpenHours(List<OpenHour> openHours) {
        this.openHours = openHours;
    }

    /**
     * Returns the same live list, so edits through it change the article's pictures.
     */
    public List<ArticlePicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<ArticlePicture> pictures) {
        this.pictures = pictures;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getGooglePlus() {
        return googlePlus;
    }

    public void setGooglePlus(String googlePlus) {
        this.googlePlus = googlePlus;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getMySapce() {
        return mySapce;
    }

    public void setMySapce(String mySapce) {
        this.mySapce = mySapce;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Like the other list getters, this returns the stored list directly.
     */
    public List<String> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<String> equipments) {
        this.equipments = equipments;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public List<String> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<String> commodities) {
        this.commodities = commodities;
    }

    public List<String> getActivities() {
        return activities;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public void setAccessibilities(List<String> accessibilities) {
        this.accessibilities = accessibilities;
    }

    public List<String> getPayments() {
        return payments;
    }

    public void setPayments(List<String> payments) {
        this.payments = payments;
    }
}
