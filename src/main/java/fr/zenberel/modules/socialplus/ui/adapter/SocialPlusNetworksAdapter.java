/*
 * Lists social networks: each row shows the network title translated for the current language,
 * first letter in capitals and in the network's color. The icon is a bundled drawable named by the
 * item's icon file when one resolves, otherwise it is loaded remotely from iconUrl plus the user
 * id and a fixed query suffix. buildUrl must be called before rows bind so the remote path holds
 * the source segment.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Network;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SocialPlusNetworksAdapter extends ThemedBaseQuickAdapter<Network> {

    @RootContext
    Context context;
    @Bean
    LanguageHelper languageHelper;
    @Bean
    ThemeHelper themeHelper;

    /**
     * Mutable base path that buildUrl extends with the source's picture segment.
     */
    private String iconUrl = "http://cms.example:8080/api/modulesocialplus";
    private static final String SUFFIX = "?lang=fr&platform=android";

    public SocialPlusNetworksAdapter(Context context) {
        super(context, R.layout.socialplus_networks_item);
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, Network item) {
    	String name = languageHelper.getValue(item.getTitle());
    	helper.setText(R.id.titleText, StringUtils.toUpperCaseFirstLetter(name));
        helper.setTextColor(R.id.titleText, item.getColor());
        ImageView icon = helper.getView(R.id.icon);
        int iconRes = DrawableUtils.retrieveDrawableRes(context, item.getIconFile());
        // A result of 0 is treated as no matching bundled drawable.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            // Example: after buildUrl(7) and userId 42, the request is base + "/7/picture/" + "42"
            // + SUFFIX.
            ImageUtils.load(context, iconUrl + item.getUserId() + SUFFIX, icon);
        }
    }

    /**
     * Title styling lives in this inflation hook, apart from convert, which sets only per-item
     * text, color and icon.
     */
    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int position) {
        TextView titleText = helper.getView(R.id.titleText);
        themeHelper.applyCategoryStyle(titleText);
    }

    /**
     * Ajoute le chemin des images de la source à l'url des icônes, s'il n'y est pas déjà.
     * @param sourceId identifiant de la source
     */
    public void buildUrl(Long sourceId) {
        // The contains check stops repeated calls with the same id from adding the segment twice;
        // a different id is appended after the first one.
        if (!iconUrl.contains("/" + sourceId + "/picture/")) {
            iconUrl += "/" + sourceId + "/picture/";
        }
    }
}
