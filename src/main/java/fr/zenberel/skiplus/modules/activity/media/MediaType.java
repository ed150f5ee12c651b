/*
 * Each of the two constants carries a fixed lowercase label read through getLabel. name() gives
 * Photo or Video, while the label gives photos or videos.
 */
package fr.zenberel.skiplus.modules.activity.media;

/**
 * The two kinds of media a ski pass gets at the resorts; the label names them in the web
 * service's paths (.../medias/.../photos) and in the keys of their cache.
 */
public enum MediaType {
    Photo("photos"),
    Video("videos");

    private final String label;

    MediaType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
