/*
 * Immutable pair of a bulletin section's heading and text.
 */
package fr.zenberel.modules.mountainweather.core.model;

/**
 * One section of the weather bulletin: its heading and its text.
 */
public class RodaInfo {

    private final String label;
    private final String description;

    /**
     * Both values are kept exactly as given, with no check or trimming.
     */
    public RodaInfo(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
