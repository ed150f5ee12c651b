/*
 * Maps each compass direction to the short key that getKey returns for EnumFromWS, for example
 * NORTH_WEST to "NO".
 */
package fr.zenberel.modules.lifts.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;

public enum  Exposition implements EnumFromWS {
    NORTH("N"),
    SOUTH("S"),
    EST("E"),
    WEST("O"),
    NORTH_EST("NE"),
    NORTH_WEST("NO"),
    SOUTH_EST("SE"),
    SOUTH_WEST("SO");

    private final String key;

    Exposition(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
