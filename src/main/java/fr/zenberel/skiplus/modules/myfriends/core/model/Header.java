/*
 * Immutable holder for one label string that is fixed in the constructor.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

public class Header {

    public final String label;

    public Header(final String label) {
        this.label = label;
    }
}
