/*
 * Holds one opening period, set once through the constructor and only read afterwards, since there
 * are no setters. It is Serializable, so it can travel with the ComplexArticle that lists it.
 */
package fr.zenberel.modules.common.article.core.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * When a place is open: a period, the days of the week (ArticleHelper day keys) and a comment.
 */
public class OpenHour implements Serializable {

    private Long id;
    private DateTime startDate;
    private DateTime endDate;
    private List<String> days;
    private String comment;

    public OpenHour(Long id, DateTime startDate, DateTime endDate, List<String> days, String comment) {
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
        // days is kept by reference, so changes to the list passed in still show through getDays.
        this.days = days;
        this.comment = comment;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public List<String> getDays() {
        return days;
    }

    public String getComment() {
        return comment;
    }
}
