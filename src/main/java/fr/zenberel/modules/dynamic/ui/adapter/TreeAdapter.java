/*
 * Binds Tree items to single-line list rows. Each row shows the item name parsed as HTML, a letter
 * icon on the left and one shared chevron on the right. Icons are built per first letter of the
 * trimmed name and reused through a weak-keyed map, guarded by a lock on that map.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.ui.component.CategoryIconDrawable;

import java.util.Map;
import java.util.WeakHashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * List adapter for tree categories.
 */
@EBean
public class TreeAdapter extends ThemedBaseQuickAdapter<Tree> {

    /**
     * Built once in the constructor and reused on every row as the right-hand drawable.
     */
    private final Drawable chevronDrawable;

    @RootContext
    Context context;
    @Bean
    ThemeHelper themeHelper;
    @Bean
    LocationManager locationManager;
    // Category icons cached by the first letter of the category name
    private final Map<Character, Drawable> drawables = new WeakHashMap<>();

    public TreeAdapter(Context context) {
        super(context, R.layout.module_dynamic_list_item);
        chevronDrawable = new IconDrawable(context, Iconify.IconValue.fa_angle_right)
                .colorRes(R.color.style_category_color)
                .sizeRes(R.dimen.list_item_chevron_size);
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, Tree item) {
        TextView title = (TextView) helper.getView(R.id.title);
        // Sets the letter icon on the left and the chevron on the right, with no top or bottom
        // drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(getDrawable(item.getName()), null, chevronDrawable, null);
        title.setText(Html.fromHtml(item.getName()));
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int viewType) {
        TextView title = (TextView) helper.getView(R.id.title);
        // Applied once per inflated view; convert only updates the icon and text when rows are
        // rebound.
        themeHelper.applyCategoryStyle(new TextView[]{title});
    }

    private Drawable getDrawable(String categoryName) {
        // Lookup and insertion happen under one lock, so two callers cannot build icons for the
        // same letter at once.
        synchronized (drawables) {
            if (StringUtils.isEmpty(categoryName) || categoryName.trim().isEmpty()) {
                return null;
            }
            // Leading whitespace is trimmed first; a whitespace-only name shows no icon.
            Character first = categoryName.trim().charAt(0);
            Drawable drawable = drawables.get(first);
            if (drawable == null) {
                // The icon displays the letter itself, sized from the module's dimension
                // resources.
                drawable = new CategoryIconDrawable(context, first)
                        .textSizeRes(R.dimen.module_dynamic_category_item_title_textSize)
                        .sizeRes(R.dimen.module_dynamic_category_item_iconSize);
                drawables.put(first, drawable);
            }
            return drawable;
        }
    }

}
