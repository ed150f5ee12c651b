/*
 * Mutable holder of one module entry's id, title resource, source args, visibility and order,
 * whose setters turn missing values into defaults.
 */
package fr.zenberel.modules.common;

import android.content.Context;

/**
 * What config.xml and data.xml say about one menu entry or dashboard widget: its id, its title
 * resource, the args of its source, whether it shows and where.
 */
public class ConfigHolder {

    private final int id;
    private final int titleRes;
    private ConfigArgs args;
    private boolean visible;
    private int order;

    /**
     * id and titleRes are fixed here; args, visibility and order are set later and start as null,
     * hidden and 0.
     */
    public ConfigHolder(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * @return the title in the context's language, or null when the holder has no title
     */
    public String moduleTitle(Context context) {
        // A titleRes of 0 means no title, since 0 is never a valid Android resource id.
        return titleRes != 0 ? context.getString(titleRes) : null;
    }

    public ConfigArgs getArgs() {
        return args;
    }

    public void setArgs(ConfigArgs args) {
        this.args = args;
    }

    public boolean isVisible() {
        return visible;
    }

    /** null (no visible attribute) hides the holder. */
    public void setVisible(Boolean visible) {
        this.visible = visible != null && visible;
    }

    public int getOrder() {
        return order;
    }

    /** null (no order attribute) sorts first. */
    public void setOrder(Integer order) {
        this.order = order != null ? order : 0;
    }
}
