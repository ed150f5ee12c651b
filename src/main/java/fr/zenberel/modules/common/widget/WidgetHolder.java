/*
 * Record of one dashboard widget as read from the config. It extends ConfigHolder, which keeps the
 * id and the title resource. Only the column span can change after construction, through setCols.
 * A resource id of 0 means the widget has no such resource, and StaticWidgetView uses this to
 * decide what to show.
 */
package fr.zenberel.modules.common.widget;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigHolder;

/**
 * A dashboard widget of config.xml: its module, and for a static widget its background (a colour
 * or a drawable), title, icon and text box. Header widgets are short ones that span the whole
 * dashboard width.
 */
public class WidgetHolder extends ConfigHolder {

    private final boolean dynamic;
    /**
     * An ARGB colour, which StaticWidgetView uses only when backgroundRes is 0.
     */
    private final int backgroundColor;
    private final int backgroundRes;
    private final int iconRes;
    private final int textBoxRes;
    private final boolean header;
    private final BaseModuleFactory moduleFactory;
    /**
     * The only non-final field, so the span can be changed after the holder is built.
     */
    private int cols;

    public WidgetHolder(int id, boolean dynamic, int backgroundColor, int backgroundRes, int titleRes, int iconRes,
            int textBoxRes, int cols, boolean header, BaseModuleFactory moduleFactory) {
        super(id, titleRes);
        this.dynamic = dynamic;
        this.backgroundColor = backgroundColor;
        this.backgroundRes = backgroundRes;
        this.iconRes = iconRes;
        this.textBoxRes = textBoxRes;
        this.cols = cols;
        this.header = header;
        this.moduleFactory = moduleFactory;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextBoxRes() {
        return textBoxRes;
    }

    public BaseModuleFactory getModuleFactory() {
        return moduleFactory;
    }

    /** How many dashboard columns the widget spans. */
    public int getCols() {
        return cols;
    }

    /** null (no size attribute) keeps the current span. */
    public void setCols(Integer cols) {
        if (cols != null) {
            this.cols = cols;
        }
    }

    /**
     * Returns the header flag under a size name: a header widget is the short, full-width kind.
     */
    public boolean isTinyHeight() {
        return header;
    }
}
