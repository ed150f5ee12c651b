/*
 * Serializable data model shared by every article type. Its plain fields are filled either all at
 * once by the long constructor or one by one through setters. Subclasses add model-specific
 * fields, and screens read the name, description, address and picture from here. An instance
 * serializes only if Address, ArticlePicture and the list behind photoIds are serializable too;
 * DateTime and the Season enum already are.
 */
package fr.zenberel.modules.common.article.core.model;

import fr.zenberel.modules.common.article.core.model.type.Season;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * What every article has, whatever its model: id, name, description, where it is (latitude,
 * longitude), when it shows and for which season.
 */
public abstract class BaseArticle implements Serializable {

    private Long id;
    private String category;
    private DateTime startDate;
    private DateTime endDate;
    private String keyword;
    /**
     * position holds both coordinates in one array. The array is stored as given, not copied, so
     * later changes to the caller's array show through getPosition.
     */
    private double[] position;
    private String priority;
    private DateTime publishDate;
    private Season season;
    private String name;
    private String description;
    private List<Long> photoIds;
    private String photoUrl;
    private String tag;
    /**
     * visible and imported are Boolean objects, so null means not set, which is distinct from
     * false.
     */
    private Boolean visible;
    private Boolean imported;
    private Address address;
    private String dataType;
    private ArticlePicture picture;

    /**
     * The no-argument constructor lets subclasses and field-by-field builders start from an
     * article whose fields are all null.
     */
    public BaseArticle() {
    }

    /**
     * The long constructor leaves visible, imported, address, dataType and picture null; set them
     * afterwards when they are needed.
     */
    public BaseArticle(Long id, String category, DateTime startDate, DateTime endDate, String keyword, double[] position,
            String priority, DateTime publishDate, Season season, String name, String description, List<Long> photoIds,
            String photoUrl, String tag) {
        this.id = id;
        this.category = category;
        this.startDate = startDate;
        this.endDate = endDate;
        this.keyword = keyword;
        this.position = position;
        this.priority = priority;
        this.publishDate = publishDate;
        this.season = season;
        this.name = name;
        this.description = description;
        this.photoIds = photoIds;
        this.photoUrl = photoUrl;
        this.tag = tag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setSeason(Season season) {
        this.season = season;
    }

    /** Latitude then longitude; (0, 0) when the article has no place. */
    public double[] getPosition() {
        return position;
    }

    public void setPosition(double[] position) {
        this.position = position;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public void setImported(Boolean imported) {
        this.imported = imported;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public ArticlePicture getPicture() {
        return picture;
    }

    public void setPicture(ArticlePicture picture) {
        this.picture = picture;
    }
}
