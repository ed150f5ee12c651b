/*
 * A full-size RelativeLayout card for one social network, with a background colour taken from the
 * network type, a localized title and an optional icon. titleText and imageView are bound only
 * after the layout is inflated, so init and setText must be called on a built instance.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.socialplus.core.model.Network;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "widget_static_fragment")

public class SocialPlusWidgetView extends RelativeLayout {

    @Bean
    LanguageHelper languageHelper;

    @ViewById
    protected TextView titleText;

    @ViewById
    protected ImageView imageView;

    public SocialPlusWidgetView(Context context) {
        super(context);
    }

    public SocialPlusWidgetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public SocialPlusWidgetView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void init(Network network, Integer iconRes) {
        // The network's type must be non-null, because its colour is read directly.
        this.setBackgroundColor(network.getType().getColor());
        this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.titleText.setText(languageHelper.getValue(network.getTitle()));

        // A null icon leaves whatever image the inflated layout already shows.
        if(iconRes != null) {
            this.imageView.setImageResource(iconRes);
        }
    }

    /**
     * Replaces the title that init set, for example with the formatted count.
     */
    public void setText(String text) {
        this.titleText.setText(text);
    }
}
