/*
 * Centralizes the app's look and applies it to views. At start it reads the theme colors, a menu
 * background image resource and its position, and two typefaces from resources and assets, then
 * exposes them through getters and applies them to views. Each named text style (menu, navbar,
 * list, article, category, content) passes its own set of resource ids to one private routine,
 * which picks a font, adds a bold, italic or underline span, sizes the text and colors it. The
 * action bar methods set the background and title mode, then restyle the platform title view when
 * it can be found. The image and drawable methods tint with a color filter.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton scope gives one instance per process, built on the application context, so the cached
 * colors and fonts are shared by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ThemeHelper {

    /**
     * Asset subfolder put in front of the font names read from resources; the same names also
     * serve as tags in apply, so a font string must equal its file name under this folder.
     */
    private static final String FONT_FOLDER = "fonts/";
    private Resources resources;
    private Typeface primaryFont;
    private Typeface secondaryFont;

    private int menuBackgroundColor;
    private int actionbarTextColor;
    private int actionbarBackgroundColor;
    private int dashboardBackgroundColor;
    private int pageBackgroundColor;

    private int primaryColor;
    private int secondaryColor;
    private int inactiveColor;

    /**
     * Holds a drawable resource id, not a loaded drawable; callers resolve it themselves.
     */
    private int filigraneRes;
    private int filigranePosition;


    /**
     * Injected before afterInject runs; every cached value is read through it, so it must be set
     * first.
     */
    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
        // Colors and the image position are read once here and kept, while apply re-reads its
        // style resources on every call.
        resources = context.getResources();

        primaryColor = resources.getColor(R.color.color_primary);
        secondaryColor = resources.getColor(R.color.color_secondary);
        inactiveColor = resources.getColor(R.color.color_inactive);
        actionbarTextColor = resources.getColor(R.color.color_navbar);

        actionbarBackgroundColor = resources.getColor(R.color.background_navbar);
        dashboardBackgroundColor = resources.getColor(R.color.background_dashboard);
        pageBackgroundColor = resources.getColor(R.color.background_page);
        menuBackgroundColor = resources.getColor(R.color.menu_background_color);

        filigranePosition = resources.getInteger(R.integer.menu_background_image_position);
        filigraneRes = R.drawable.menu_background_image;

        AssetManager assetManager = context.getAssets();
        // The path is this folder plus the configured name; if no such asset exists, this call
        // fails and the helper is never set up.
        primaryFont = Typeface.createFromAsset(assetManager, FONT_FOLDER + resources.getString(R.string.font_primary));
        secondaryFont = Typeface.createFromAsset(assetManager, FONT_FOLDER + resources.getString(R.string.font_secondary));

    }

    public int getFiligraneRes() {
        return filigraneRes;
    }

    public int getFiligranePosition() {
        return filigranePosition;
    }

    @TargetApi(11)
    public void applyActionBarTheme(Activity activity, android.app.ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(actionbarBackgroundColor));
        actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        TextView actionbarTv = getActionBarTextView(activity);
        if (actionbarTv != null) {
            applyNavbarStyle(actionbarTv);
        }
    }

    /**
     * Same steps for the support library action bar; the title lookup still uses the platform id,
     * so it may find no view, and styling is then skipped.
     */
    public void applyActionBarTheme(Activity activity, android.support.v7.app.ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(actionbarBackgroundColor));
        actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        TextView actionbarTv = getActionBarTextView(activity);
        if (actionbarTv != null) {
            applyNavbarStyle(actionbarTv);
        }
    }

    /**
     * Like applyActionBarTheme, but the background comes from the caller's drawable instead of the
     * cached navbar color.
     */
    public void applyActionBarThemeDrawable(Activity activity, android.support.v7.app.ActionBar actionBar, Drawable drawable) {
        actionBar.setBackgroundDrawable(drawable);
        actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        TextView actionbarTv = getActionBarTextView(activity);
        if (actionbarTv != null) {
            applyNavbarStyle(actionbarTv);
        }
    }
    @TargetApi(11)
    public void applyActionBarThemeDrawable(Activity activity, ActionBar actionBar, Drawable drawable) {
        actionBar.setBackgroundDrawable(drawable);
        actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        TextView actionbarTv = getActionBarTextView(activity);
        if (actionbarTv != null) {
            applyNavbarStyle(actionbarTv);
        }
    }

    /**
     * Tints each item's icon with the navbar text color, read fresh from resources on each call;
     * items without an icon are left unchanged.
     */
    public void applyActionBarMenuColor(MenuItem... menuItems) {
        for (MenuItem menuItem : menuItems) {
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                DrawableUtils.applyTint(icon, context.getResources().getColor(R.color.color_navbar));
            }
        }
    }

    private TextView getActionBarTextView(Activity activity) {
        // getIdentifier returns 0 when the platform has no such id, and the check below turns that
        // into null; findViewById also gives null when the activity's layout lacks the view.
        int textViewId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        return textViewId > 0 ? (TextView) activity.findViewById(textViewId) : null;
    }


    /**
     * The primary, secondary and inactive helpers set the cached colors; a null element in the
     * array throws.
     */
    public void applyTextPrimaryColor(TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setTextColor(primaryColor);
        }
    }

    public void applyTextSecondaryColor(TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setTextColor(secondaryColor);
        }
    }

    public void applyTextInactiveColor(TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setTextColor(inactiveColor);
        }
    }

    /**
     * Takes a resolved color value, not a resource id.
     */
    public void applyTextColor(int color, TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setTextColor(color);
        }
    }

    public int getMenuBackgroundColor() {
        return menuBackgroundColor;
    }

    public int getActionbarTextColor() {
        return actionbarTextColor;
    }

    public int getActionbarBackgroundColor() {
        return actionbarBackgroundColor;
    }

    public int getDashboardBackgroundColor() {
        return dashboardBackgroundColor;
    }

    public int getPageBackgroundColor() {
        return pageBackgroundColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    /**
     * Sets only the typeface; size, color and spans stay as they are.
     */
    public void applyPrimaryFont(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(primaryFont);
        }
    }

    public void applySecondaryFont(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(secondaryFont);
        }
    }


    /**
     * Each style method below passes its own font, color, size and flag resources to apply, with
     * no size delta.
     */
    public void applyMenuSectionStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_menu_section_font,
                    R.color.style_menu_section_color,
                    R.dimen.style_menu_section_size,
                    R.bool.style_menu_section_bold,
                    R.bool.style_menu_section_italic,
                    R.bool.style_menu_section_underline,
                    0);
        }
    }

    public void applyMenuEntryStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_menu_entry_font,
                    R.color.style_menu_entry_color,
                    R.dimen.style_menu_entry_size,
                    R.bool.style_menu_entry_bold,
                    R.bool.style_menu_entry_italic,
                    R.bool.style_menu_entry_underline,
                    0);
        }
    }

    public void applyNavbarStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_navbar_font,
                    R.color.style_navbar_color,
                    R.dimen.style_navbar_size,
                    R.bool.style_navbar_bold,
                    R.bool.style_navbar_italic,
                    R.bool.style_navbar_underline, 0);
        }
    }

    public void applyListTitleStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_list_title_font,
                    R.color.style_list_title_color,
                    R.dimen.style_list_title_size,
                    R.bool.style_list_title_bold,
                    R.bool.style_list_title_italic,
                    R.bool.style_list_title_underline, 0);
        }
    }

    public void applyListTextStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_list_text_font,
                    R.color.style_list_text_color,
                    R.dimen.style_list_text_size,
                    R.bool.style_list_text_bold,
                    R.bool.style_list_text_italic,
                    R.bool.style_list_text_underline, 0);
        }
    }

    public void applyListDetailStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_list_detail_font,
                    R.color.style_list_detail_color,
                    R.dimen.style_list_detail_size,
                    R.bool.style_list_detail_bold,
                    R.bool.style_list_detail_italic,
                    R.bool.style_list_detail_underline, 0);
        }
    }


    public void applyArticleTitleStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_article_title_font,
                    R.color.style_article_title_color,
                    R.dimen.style_article_title_size,
                    R.bool.style_article_title_bold,
                    R.bool.style_article_title_italic,
                    R.bool.style_article_title_underline, 0);
        }
    }

    public void applyArticleSubTitleStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_article_subtitle_font,
                    R.color.style_article_subtitle_color,
                    R.dimen.style_article_subtitle_size,
                    R.bool.style_article_subtitle_bold,
                    R.bool.style_article_subtitle_italic,
                    R.bool.style_article_subtitle_underline, 0);
        }
    }

    public void applyArticleLegendStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_article_legend_font,
                    R.color.style_article_legend_color,
                    R.dimen.style_article_legend_size,
                    R.bool.style_article_legend_bold,
                    R.bool.style_article_legend_italic,
                    R.bool.style_article_legend_underline, 0);
        }
    }

    public void applyCategoryStyle(TextView... textViews) {
        // A delta of 0 keeps the configured category size.
        applyCategoryStyle(0, textViews);
    }

    /**
     * textSizeDeltaSp is added in sp on top of the category size dimension; a negative value
     * shrinks the text.
     */
    public void applyCategoryStyle(int textSizeDeltaSp, TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_category_font,
                    R.color.style_category_color,
                    R.dimen.style_category_size,
                    R.bool.style_category_bold,
                    R.bool.style_category_italic,
                    R.bool.style_category_underline, textSizeDeltaSp);
        }
    }

    public void applyContentTitleStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_content_title_font,
                    R.color.style_content_title_color,
                    R.dimen.style_content_title_size,
                    R.bool.style_content_title_bold,
                    R.bool.style_content_title_italic,
                    R.bool.style_content_title_underline, 0);
        }
    }

    public void applyContentStyle(TextView... textViews) {
        for (TextView textView : textViews) {
            apply(
                    textView,
                    R.string.style_content_font,
                    R.color.style_content_color,
                    R.dimen.style_content_size,
                    R.bool.style_content_bold,
                    R.bool.style_content_italic,
                    R.bool.style_content_underline, 0);
        }
    }

    /**
     * Applies one text style to a view, reading every resource id on each call, in order: font,
     * one span, size, then color.
     */
    private void apply(
            TextView textView,
            int idFontName,
            int idcolor,
            int idSize,
            int idIsBold,
            int idIsItalic,
            int idIsUnderline, int textSizeDeltaSp) {
        // A null view is ignored instead of causing a failure.
        if (textView != null) {
            // An IconTextView keeps its own icon font, so only the font step is skipped; the span,
            // size and color are still applied.
            if (textView instanceof IconTextView) {
                Logger.trace("Applicaton of font was skipped for textview %d as it's an IconTextView (which depends on FontAwesome)", textView.getId());
            } else {
                // The style's font string is compared, ignoring case, with the primary and
                // secondary font names; any other value leaves the typeface unchanged.
                String fontTag = resources.getString(idFontName);
                if (resources.getString(R.string.font_primary).equalsIgnoreCase(fontTag)) {
                    applyPrimaryFont(textView);
                } else if (resources.getString(R.string.font_secondary).equalsIgnoreCase(fontTag)) {
                    applySecondaryFont(textView);
                }
            }

            // The span wraps the view's current text, so the style must be applied after the text
            // is set; a later setText replaces it without the span.
            applyTextStyle(
                    textView,
                    resources.getBoolean(idIsBold),
                    resources.getBoolean(idIsItalic),
                    resources.getBoolean(idIsUnderline));

            // Example: a 32px base size with a 2sp delta at a scale of 2.0 gives 32 + 4 = 36px; if
            // the delta is 0, only the base size is used.
            int textSizePx = resources.getDimensionPixelSize(idSize);
            float textSizeDeltaPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeDeltaSp, resources.getDisplayMetrics());


            // Using pixel units keeps the sum from being scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx + textSizeDeltaPx);
            textView.setTextColor(resources.getColor(idcolor));
        }
    }


    /**
     * Copies the current text into a SpannableString and spans its whole length; empty text gives
     * a span of zero length.
     */
    private void applyTextStyle(TextView textView, boolean isBold, boolean isItalic, boolean isUnderline) {
        if (textView != null) {
            SpannableString span = new SpannableString(textView.getText());
            span.setSpan(buildSpan(isBold, isItalic, isUnderline), 0, span.length(), 0);
            textView.setText(span);
        }
    }

    private ParcelableSpan buildSpan(boolean isBold, boolean isItalic, boolean isUnderline) {
        // Only one span is built: bold wins over italic, and italic over underline, so bold plus
        // underline gives bold only.
        return isBold ? new StyleSpan(Typeface.BOLD) : isItalic ? new StyleSpan(Typeface.ITALIC) : isUnderline ? new UnderlineSpan() : null;
    }

    /**
     * SRC_ATOP paints the color only over the image's opaque pixels and keeps its transparency, so
     * an icon becomes a solid shape in that color.
     */
    public void applyColorToImageView(int color, ImageView... imageViews) {
        for (ImageView iv : imageViews) {
            iv.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Resource id variant; the color is resolved on each call.
     */
    public void applyColorIdToImageView(int colorResId, ImageView... imageViews) {
        for (ImageView iv : imageViews) {
            iv.setColorFilter(resources.getColor(colorResId), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The filter is set on the drawable object itself, so it shows wherever that same object is
     * drawn.
     */
    public void applyColorToDrawable(int color, Drawable... drawables) {
        for (Drawable drawable : drawables) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void applyColorIdToDrawable(int colorResId, Drawable... drawables) {
        for (Drawable drawable : drawables) {
            drawable.setColorFilter(resources.getColor(colorResId), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @SuppressWarnings("unused")
    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
