/*
 * Maps the web service's maintenance code to a constant: "0" gives NO_ENTRETIEN and "1" gives
 * GROOMED.
 */
package fr.zenberel.modules.lifts.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;

public enum WayEntretien implements EnumFromWS {
    NO_ENTRETIEN("0"), GROOMED("1");

    private final String key;

    WayEntretien(final String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
