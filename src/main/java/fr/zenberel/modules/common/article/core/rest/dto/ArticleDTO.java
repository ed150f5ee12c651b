/*
 * Plain mutable holder for one article from the web service, with a field for every model at once.
 * Every field has a getter and a setter, nothing is checked or converted here, and lists are
 * returned and stored as the same objects. Several fields differ in type or name from the article
 * models: event dates are strings, season is text, coordinates are two doubles, and the social,
 * price and showing-date fields carry other names.
 */
package fr.zenberel.modules.common.article.core.rest.dto;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * An article as the article web service sends it. model tells which fields matter: SIMPLE, COMPLEXE
 * (a place, with contacts, hours and pictograms) or PDF (a document at link). Dates of showing and
 * publishing are ISO 8601 date-times; event dates are ISO 8601 texts read as written. A missing
 * latitude or longitude reads as 0, and a missing list as an empty one.
 */
public class ArticleDTO {

    private Long id;
    /**
     * model is a free string here; nothing in this class checks it against SIMPLE, COMPLEXE or
     * PDF.
     */
    private String model;
    private String name;
    private String tag;
    /**
     * visible and imported are Boolean objects, so each can be null, a third state besides true
     * and false.
     */
    private Boolean visible;
    private String description;
    private String priority;
    /**
     * season is kept as text. The Season labels are all, winter and summer, so turning it into the
     * enum means matching against getLabel, and unknown text has no match.
     */
    private String season;
    /**
     * Primitive doubles cannot be null, so a place at exactly 0, 0 looks the same as an article
     * without coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * startShowingDate and endShowingDate are already Joda DateTime objects, unlike the event
     * dates below.
     */
    private DateTime startShowingDate;
    private DateTime endShowingDate;
    /**
     * Event dates stay raw strings here. SimpleArticleActivity reads the article's event dates
     * through getMillis, so a conversion has to sit between the two.
     */
    private String startEventDate;
    private String endEventDate;
    private DateTime publishDate;
    private Boolean imported;
    /**
     * address and picture are nested DTOs and stay null until they are set.
     */
    private AddressDTO address;
    private String dataType;
    private PictureDTO picture;
    /**
     * link, fileName and version match the PDFArticle fields of the same names.
     */
    private String link;
    private String fileName;
    private Integer version;
    /**
     * rankingValue is an Integer and may be null, unlike a primitive, which would default to 0.
     */
    private Integer rankingValue;
    private String type;
    private String typeDetail;
    private String ranking;
    private String shortDescription;
    /**
     * The list fields start empty, but the setters can still store null, so only an untouched DTO
     * is sure to have non-null lists.
     */
    private List<OpenHourDTO> openHours = new ArrayList<>();
    private List<PictureDTO> pictures = new ArrayList<>();
    private String phoneNumber;
    private String mobilePhoneNumber;
    private String mail;
    private String website;
    private String facebook;
    /**
     * googleplus, myspace and prices are named differently from ComplexArticle's googlePlus,
     * mySapce and price, so a copy that matches fields by name will not carry them over.
     */
    private String googleplus;
    private String twitter;
    private String myspace;
    private String prices;
    private List<String> equipments = new ArrayList<>();
    private List<String> services = new ArrayList<>();
    private List<String> commodities = new ArrayList<>();
    private List<String> activities = new ArrayList<>();
    private List<String> accessibilities = new ArrayList<>();
    private List<String> payments = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    /**
     * Read this together with getLongitude; BaseArticle keeps the pair as one position array
     * instead.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public DateTime getStartShowingDate() {
        return startShowingDate;
    }

    public void setStartShowingDate(DateTime startShowingDate) {
        this.startShowingDate = startShowingDate;
    }

    public DateTime getEndShowingDate() {
        return endShowingDate;
    }

    public void setEndShowingDate(DateTime endShowingDate) {
        this.endShowingDate = endShowingDate;
    }

    public String getStartEventDate() {
        return startEventDate;
    }

    /**
     * The text is stored untouched; nothing here checks its form.
     */
    public void setStartEventDate(String startEventDate) {
        this.startEventDate = startEventDate;
    }

    public String getEndEventDate() {
        return endEventDate;
    }

    public void setEndEventDate(String endEventDate) {
        this.endEventDate = endEventDate;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public Boolean getImported() {
        return imported;
    }

    public void setImported(Boolean imported) {
        this.imported = imported;
    }

    /**
     * May return null, so callers reading the line or city parts must check it first.
     */
    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public PictureDTO getPicture() {
        return picture;
    }

    public void setPicture(PictureDTO picture) {
        this.picture = picture;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getRankingValue() {
        return rankingValue;
    }

    public void setRankingValue(Integer rankingValue) {
        this.rankingValue = rankingValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(String typeDetail) {
        this.typeDetail = typeDetail;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Returns the stored list itself, so code that adds to it changes this DTO.
     */
    public List<OpenHourDTO> getOpenHours() {
        return openHours;
    }

    /**
     * Stores the given list as it is. Passing null replaces the empty default and makes
     * getOpenHours return null.
     */
    public void setOpenHours(List<OpenHourDTO> openHours) {
        this.openHours = openHours;
    }

    public List<PictureDTO> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureDTO> pictures) {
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

    public String getGoogleplus() {
        return googleplus;
    }

    public void setGoogleplus(String googleplus) {
        this.googleplus = googleplus;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getMyspace() {
        return myspace;
    }

    public void setMyspace(String myspace) {
        this.myspace = myspace;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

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

    public List<String> getAccessibilities() {
        return accessibilities;
    }

    public void setAccessibilities(List<String> accessibilities) {
        this.accessibilities = accessibilities;
    }

    public List<String> getPayments() {
        return payments;
    }

    /**
     * Like every list setter here, this keeps the caller's list rather than a copy.
     */
    public void setPayments(List<String> payments) {
        this.payments = payments;
    }
}
