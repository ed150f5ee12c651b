/*
 * Enums implement this so a key from a web service can be matched to its constant by comparing
 * getKey.
 */
package fr.zenberel.modules.common.utils;

/**
 * An enum whose constants are known by the key the web services send (see EnumUtils.fromKey).
 */
public interface EnumFromWS {

    String getKey();
}
