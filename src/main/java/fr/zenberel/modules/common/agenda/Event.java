/*
 * Read-only view of an agenda event: id, title, description and color.
 */
package fr.zenberel.modules.common.agenda;

public interface Event {

    Long getEventId();

    String getTitle();

    String getDescription();

    int getColor();

}
