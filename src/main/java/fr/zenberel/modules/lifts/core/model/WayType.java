/*
 * Maps the web service's activity type codes (one or two letters) to constants that Converter
 * looks up through getKey.
 */
package fr.zenberel.modules.lifts.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;

public enum WayType implements EnumFromWS {
    SKI_ALPIN("A"), SKI_DE_FOND("F"), KICKS_FIELD("B"), SNOW_PARK("S"), LUGE("L"), RAQUETTES("SN"),
    WALKERS("P"),
    VTT_DECSENT("DH"), VTT_CROSS_COUNTRY("XC"),PIETON("PE");

    private final String key;

    WayType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
