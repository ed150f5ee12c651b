/*
 * Plain mutable holder for one opening period from the service. It mirrors OpenHour field by field
 * but has setters, so it can be filled one value at a time.
 */
package fr.zenberel.modules.common.article.core.rest.dto;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * An opening period as the article web service sends it; days holds day keys such as MONDAY.
 */
public class OpenHourDTO {

    private Long id;
    private DateTime startDate;
    private DateTime endDate;
    /**
     * days starts as an empty list, so it is not null until setDays passes null.
     */
    private List<String> days = new ArrayList<>();
    private String comment;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public List<String> getDays() {
        return days;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setDays(List<String> days) {
        this.days = days;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
