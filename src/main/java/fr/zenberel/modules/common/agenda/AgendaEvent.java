/*
 * Maps one row of the agenda_event table through ORMLite and exposes it read-only through the
 * Event getters. Its values come only from the database, since the class has no setters and its
 * only constructor takes no arguments.
 */
package fr.zenberel.modules.common.agenda;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An agenda entry kept in the local database.
 */
@DatabaseTable(tableName = "agenda_event")
public class AgendaEvent implements Event {

    @DatabaseField(id = true)
    private Long eventId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String description;

    @DatabaseField
    private int color;

    AgendaEvent() {
        // for ORMLite
    }

    @Override
    public Long getEventId() {
        return eventId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getColor() {
        return color;
    }
}
