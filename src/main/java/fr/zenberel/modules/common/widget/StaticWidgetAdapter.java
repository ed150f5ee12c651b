/*
 * Makes one StaticWidgetView, with the injected ThemeHelper, on the first getView call and returns
 * that same view afterwards. The parent and the holder passed to getView are not used here.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.common.utils.ThemeHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The widget of modules that show no live data, and the fallback of the others: a
 * StaticWidgetView drawn from its holder.
 */
@EBean
public class StaticWidgetAdapter extends BaseWidgetAdapter {

    @Bean
    ThemeHelper themeHelper;

    private StaticWidgetView widgetView;

    public StaticWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {
        if (widgetView == null) {
            widgetView = new StaticWidgetView(context, themeHelper);
        }
        return widgetView;
    }
}
