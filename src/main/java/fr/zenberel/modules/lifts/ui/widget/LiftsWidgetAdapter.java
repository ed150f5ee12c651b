/*
 * Dashboard widget for the lifts module. getView builds a static widget once, with a white text
 * line at the top. onLayoutFinished then asks LiftsManager for the domain with CACHE_THEN_ASYNC
 * and passes this as the callback. onRetrieveData ignores isFromCache, so a cached delivery and a
 * fresh delivery are handled the same way, and the later one overwrites the earlier. Each time,
 * the counts are rebuilt from the domain and written to the text on the UI thread; a failed fetch
 * leaves the text as it was.
 */
package fr.zenberel.modules.lifts.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.DomainFetchedEvent;
import fr.zenberel.modules.lifts.core.LiftsManager;
import fr.zenberel.modules.lifts.core.LiftsUtils;
import fr.zenberel.modules.lifts.core.model.LiftWidgetDataModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * The dashboard widget of the domain state: the module's static widget with the open and total
 * lifts and slopes over it, once the domain is fetched.
 */
@EBean
public class LiftsWidgetAdapter extends BaseWidgetAdapter implements CacheManager.CacheCallback<DomainFetchedEvent> {

    @Bean
    LiftsManager manager;

    @Bean
    ThemeHelper themeHelper;

    private StaticWidgetView widgetView;
    private TextView countsText;

    public LiftsWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {
        // Built on the first call only and reused afterwards; countsText must exist before any
        // data arrives, so getView has to run before onLayoutFinished.
        if (widgetView == null) {
            widgetView = new StaticWidgetView(context, themeHelper);
            countsText = new TextView(context);
            countsText.setGravity(Gravity.CENTER);
            // Opaque white as ARGB.
            countsText.setTextColor(0xffffffff);
            widgetView.addView(countsText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        return widgetView;
    }

    @Override
    public void onLayoutFinished(WidgetHolder widgetHolder) {
        // The manager gets this widget's source id before retrieveDomain is called.
        manager.setSourceId(sourceId);
        manager.retrieveDomain(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @Override
    public void onRetrieveData(DomainFetchedEvent data, boolean isFromCache) {
        // A null domain is skipped, which leaves the previous counts shown.
        if (data.getDomain() != null) {
            showCounts(LiftsUtils.getLiftWidgetDataModel(data.getDomain()));
        }
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
    }

    /**
     * The callback may arrive off the UI thread; the annotation's generated subclass posts this
     * call to the UI thread, which is why the method is not private.
     */
    @UiThread
    void showCounts(LiftWidgetDataModel model) {
        // Fills the four placeholders in order: lifts open, lifts total, slopes open, slopes
        // total.
        countsText.setText(context.getString(R.string.module_lifts_widget_counts, count(model.getLiftsOpened()),
                count(model.getLiftsTotal()), count(model.getTrailOpened()), count(model.getTrailTotal())));
    }

    private static String count(Long value) {
        // A missing count shows "-" instead of a number; for example, null open lifts and 12 total
        // lifts give "-" and "12".
        return value != null ? String.valueOf(value) : "-";
    }
}
