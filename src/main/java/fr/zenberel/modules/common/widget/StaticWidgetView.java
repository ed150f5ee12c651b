/*
 * Builds its children in code. A centred vertical column holds an icon over a title, and a text
 * box is pinned to the bottom, with its background, text size, padding and margin taken from
 * resources. init then reads the holder: it sets the background, and shows the icon, the title and
 * the text box only when the holder has them. It also applies the category style to the title.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ThemeHelper;

/**
 * A widget showing what config.xml gives it: a background colour or picture, an icon and a title
 * in the middle, and a text box along the bottom. Below a header it takes a square.
 */
public class StaticWidgetView extends BaseWidgetView {

    /**
     * Kept for init, which styles the title each time it runs.
     */
    private final ThemeHelper themeHelper;
    private final ImageView iconImage;
    private final TextView titleText;
    private final TextView textBoxText;

    public StaticWidgetView(Context context, ThemeHelper themeHelper) {
        super(context);
        this.themeHelper = themeHelper;
        Resources resources = context.getResources();

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        iconImage = new ImageView(context);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        center.addView(iconImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        center.addView(titleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Added first, so the text box added later is drawn over the centre column where the two
        // overlap.
        addView(center, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        textBoxText = new TextView(context);
        textBoxText.setBackgroundColor(resources.getColor(R.color.widget_textbox_background));
        // Opaque white text, the same whatever the theme.
        textBoxText.setTextColor(0xffffffff);
        // The dimension is already in pixels, so the unit is set to px to keep it from being
        // scaled again as sp.
        textBoxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.widget_textbox_size));
        int paddingH = resources.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
        int paddingV = resources.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
        textBoxText.setPadding(paddingH, paddingV, paddingH, paddingV);
        LayoutParams textBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        textBoxParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.widget_textbox_margin_bottom);
        addView(textBoxText, textBoxParams);
    }

    @Override
    public void init(WidgetHolder holder) {
        // A drawable takes precedence over the colour: the colour is used only when the background
        // resource id is 0.
        if (holder.getBackgroundRes() != 0) {
            setBackgroundResource(holder.getBackgroundRes());
        } else {
            setBackgroundColor(holder.getBackgroundColor());
        }
        iconImage.setVisibility(holder.getIconRes() != 0 ? View.VISIBLE : View.GONE);
        if (holder.getIconRes() != 0) {
            iconImage.setImageResource(holder.getIconRes());
        }
        String title = holder.moduleTitle(getContext());
        // A null title hides the view; setText still runs and clears any earlier text.
        titleText.setVisibility(title != null ? View.VISIBLE : View.GONE);
        titleText.setText(title);
        themeHelper.applyCategoryStyle(titleText);
        textBoxText.setVisibility(holder.getTextBoxRes() != 0 ? View.VISIBLE : View.GONE);
        if (holder.getTextBoxRes() != 0) {
            // textBoxRes is a string resource id, so this calls the setText(int) overload.
            textBoxText.setText(holder.getTextBoxRes());
        }
    }
}
