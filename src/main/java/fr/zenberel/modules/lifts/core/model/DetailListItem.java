/*
 * Immutable row model shown by DetailAdapter.
 */
package fr.zenberel.modules.lifts.core.model;

/**
 * One line of a lift or slope detail: a label and its value, with an optional icon (0: none).
 */
public class DetailListItem {

    /**
     * Drawable resource id; 0 is the "no icon" value, which DetailAdapter checks before setting
     * the image.
     */
    private final int idIcon;
    private final String title;
    private final String value;

    public DetailListItem(int idIcon, String title, String value) {
        this.idIcon = idIcon;
        this.title = title;
        this.value = value;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
