/*
 * Kinds of dynamic content, each paired with the string key the web service uses; getType and
 * getKey both return that key, so VIDEO_YOUTUBE gives "YOUTUBE".
 */
package fr.zenberel.modules.common;

import fr.zenberel.modules.common.utils.EnumFromWS;

public enum DynamicType implements EnumFromWS {
    WEBCAM("WEBCAM"),
    VIDEO("VIDEO"),
    VIDEO_YOUTUBE("YOUTUBE"),
    VIDEO_DAYLIMOTION("DAYLIMOTION"),
    WEB("WEB"),
    THIRD_PARTY_APPLICATION("THIRD_PARTY_APPLICATION"),
    ARTICLE("ARTICLE"),
    ARTICLE_PDF("PDF"),
    ARTICLE_COMPLEXE("COMPLEXE"),
    ARTICLE_SIMPLE("SIMPLE"),
    NETWORK("NETWORK"),
    TILED_PHOTO("TILED_PHOTO"),
    PRACTICAL_GUIDE("PRACTICAL_GUIDE"),
    PHOTO("PHOTO");

    private final String key;

    DynamicType(String s) {
        this.key = s;
    }

    public String getType() {
        return getKey();
    }

    @Override
    public String getKey() {
        return key;
    }
}
