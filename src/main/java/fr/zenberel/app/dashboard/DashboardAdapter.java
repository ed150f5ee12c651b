/*
 * Supplies dashboard widget views from a list of widget holders and caches one widget adapter per
 * holder id in a SparseArray. getView looks up the cached adapter, or builds one from the holder's
 * module factory and falls back to a static widget adapter, then asks that adapter for the view.
 * The layout and measure callbacks are passed on to every cached adapter, and the measure pass
 * ends by notifying the refresh listener. setWidgetHolders must run before any other call, because
 * every method reads the list.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetAdapter_;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DashboardAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Read by the count, the item lookup and both callback loops; null until setWidgetHolders is
     * called.
     */
    private List<WidgetHolder> widgetHolders;
    private OnWidgetsRefreshedListener onWidgetsRefreshedListener;

    /**
     * Keyed by WidgetHolder id, so holders that share an id share one adapter; entries are never
     * removed, so an adapter, including a fallback one, stays for this object's lifetime.
     */
    private SparseArray<BaseWidgetAdapter> widgetAdapters = new SparseArray<>();

    public static interface OnWidgetsRefreshedListener {
        void onWidgetsRefreshed();
    }

    @Override
    public int getCount() {
        return widgetHolders.size();
    }

    @Override
    public WidgetHolder getItem(int position) {
        return widgetHolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WidgetHolder widgetHolder = getItem(position);

        // convertView is ignored, so each call asks the widget adapter for a new view; only the
        // widget adapter itself is reused.
        return buildWidgetView(widgetHolder, parent);
    }

    private BaseWidgetView buildWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {

        int widgetId = widgetHolder.getId();

        // Try to get widget adapter from cache
        BaseWidgetAdapter widgetAdapter = widgetAdapters.get(widgetId);

        Logger.debug("Building widget %d (cached adapter: %s)", widgetId, widgetAdapter);

        // On a cache miss the adapter is built once; later calls for the same id skip the factory.
        if (widgetAdapter == null) {

            BaseModuleFactory  moduleFactory = widgetHolder.getModuleFactory();

            if (moduleFactory != null) {
                widgetAdapter = moduleFactory.getWidgetAdapter(context, widgetHolder.getArgs());
            }

            // Reached both when the holder has no factory and when the factory returns null; the
            // fallback is cached too, so the factory is not asked again for this id.
            if (widgetAdapter == null) {
                Logger.debug("Widget adapter couldn't be built for id %d, fallback to a static widget", widgetHolder.getId());

                // Fall back to a static widget
                widgetAdapter = StaticWidgetAdapter_.getInstance_(context);
            }

            // Store the widget adapter in cache
            widgetAdapters.put(widgetId, widgetAdapter);
        }

        return buildWidgetView(widgetHolder, parent, widgetAdapter);
    }

    private BaseWidgetView buildWidgetView(WidgetHolder widgetHolder, ViewGroup parent, BaseWidgetAdapter widgetAdapter) {
        BaseWidgetView widgetView = widgetAdapter.getView(parent, widgetHolder);

        // The widget adapter may return null; init is then skipped and null goes back to getView.
        if (widgetView != null) {
            widgetView.init(widgetHolder);
        }

        return widgetView;
    }

    public void setWidgetHolders(List<WidgetHolder> widgetHolders) {
        this.widgetHolders = widgetHolders;
    }

    public void onLayoutFinished() {

        Logger.trace("onLayoutFinished");

        // Expects each holder's adapter to be cached already, which happens only after
        // buildWidgetView has run for that holder.
        for (WidgetHolder widgetHolder : widgetHolders) {

            BaseWidgetAdapter widgetAdapter = widgetAdapters.get(widgetHolder.getId());
            widgetAdapter.onLayoutFinished(widgetHolder);
        }
    }
    public void onMeasureFinished() {

        for (WidgetHolder widgetHolder : widgetHolders) {
            BaseWidgetAdapter widgetAdapter = widgetAdapters.get(widgetHolder.getId());
            widgetAdapter.onMeasuredFinished();
        }

        // Runs after every adapter has been told that measuring finished; the fragment uses it to
        // stop the pull-to-refresh spinner.
        if (null != onWidgetsRefreshedListener) {
            onWidgetsRefreshedListener.onWidgetsRefreshed();
        }

    }

    public void setOnWidgetsRefreshedListener(OnWidgetsRefreshedListener onWidgetsRefreshedListener) {
        this.onWidgetsRefreshedListener = onWidgetsRefreshedListener;
    }
}
