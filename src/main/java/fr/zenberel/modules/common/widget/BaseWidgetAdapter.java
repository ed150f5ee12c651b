/*
 * Base class for widget adapters. It holds the context given at construction and a source id set
 * through the chainable sourceId call, and leaves getView to subclasses. The two layout hooks do
 * nothing unless a subclass overrides them.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.view.ViewGroup;

import org.androidannotations.annotations.EBean;

/**
 * Makes and feeds the view of one dashboard widget. The factory hands it the id of the source its
 * data comes from; the dashboard tells it when the widgets are laid out and measured, e.g. to load
 * images sized to the view.
 */
@EBean
public abstract class BaseWidgetAdapter {

    protected Context context;

    protected Long sourceId;

    public BaseWidgetAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns this, so the id can be set in the same expression that makes the adapter.
     */
    public BaseWidgetAdapter sourceId(Long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public abstract BaseWidgetView getView(ViewGroup parent, WidgetHolder holder);

    public void onLayoutFinished(WidgetHolder widgetHolder) {
    }

    public void onMeasuredFinished() {
    }
}
