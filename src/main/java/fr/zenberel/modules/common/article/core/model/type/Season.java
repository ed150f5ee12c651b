/*
 * Fixed set of three seasons, each paired with a lowercase label. getLabel returns that label for
 * matching against text.
 */
package fr.zenberel.modules.common.article.core.model.type;

/**
 * The season a content or a config block belongs to; the label is how config files, settings and
 * the web services name it.
 */
public enum Season {
    ALL("all"),
    WINTER("winter"),
    SUMMER("summer");

    private final String label;

    Season(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
