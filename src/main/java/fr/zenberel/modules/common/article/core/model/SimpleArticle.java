/*
 * Adds event start and end dates to BaseArticle, kept apart from the inherited showing and publish
 * dates. The Converter fills them from the DTO's event date strings. The full constructor forwards
 * everything to BaseArticle and sets neither event date, so both stay null until their setters are
 * called.
 */
package fr.zenberel.modules.common.article.core.model;

import fr.zenberel.modules.common.article.core.model.type.Season;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class SimpleArticle extends BaseArticle implements Serializable {

    /**
     * Null when the DTO carried no event end date; the Converter never substitutes a default.
     */
    private DateTime endEventDate;
    private DateTime startEventDate;

    public SimpleArticle(Long id, String category, DateTime startDate, DateTime endDate, String keyword, double[] position, String priority, DateTime publishDate, Season season, String name, String description, List<Long> photoIds, String photoUrl, String tag) {
        super(id, category, startDate, endDate, keyword, position, priority, publishDate, season, name, description, photoIds, photoUrl, tag);
    }

    public SimpleArticle() {
        super();
    }

    public DateTime getStartEventDate() {
        return startEventDate;
    }

    public void setStartEventDate(DateTime startEventDate) {
        this.startEventDate = startEventDate;
    }

    public DateTime getEndEventDate() {
        return endEventDate;
    }

    public void setEndEventDate(DateTime endEventDate) {
        this.endEventDate = endEventDate;
    }
}
