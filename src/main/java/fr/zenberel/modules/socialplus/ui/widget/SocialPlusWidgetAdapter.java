/*
 * Shows a flipping widget with one card per configured social network, labelled with that
 * network's count when it is non-zero. onLayoutFinished clears the cards and asks the shared
 * SocialPlusManager for account data on every network, with this adapter as callback. Each
 * onRetrieveData call runs on the UI thread. It matches the event to a configured network by
 * localized key and type, builds a SocialPlusWidgetView, adds it and restarts flipping.
 * displayedNetworks is reset on each layout pass and stops a network from getting a second card
 * when its data arrives again. networks(...) must be set before onLayoutFinished, since the loop
 * reads that list directly.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.FlippingWidgetAdatper;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.NetwokAccountFetchedEvent;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class SocialPlusWidgetAdapter
        extends FlippingWidgetAdatper
        implements CacheManager.CacheCallback<NetwokAccountFetchedEvent> {

    @RootContext
    Context context;

    @Bean
    SocialPlusManager socialPlusManager;

    @Bean
    LanguageHelper languageHelper;

    private List<Network> networks;

    private List<Network> displayedNetworks = new ArrayList<Network>();

    private Map<Network.Type, Integer> mapNetworkImage= Collections.emptyMap();


    public SocialPlusWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public void onLayoutFinished(WidgetHolder widgetHolder) {
        // The manager is a shared bean, so this widget's sourceId is handed to it before any
        // retrieval starts.
        socialPlusManager.setSourceId(this.sourceId);

        clearViews();
        // Reset along with clearViews so that a new layout pass builds a card again for every
        // network.
        displayedNetworks = new ArrayList<Network>();

        for(Network network : networks) {
            // This adapter is the callback for every network, so onRetrieveData can run several
            // times per network; repeats are filtered in onRetrieveData.
            socialPlusManager.retrieveUserAccounts(network, CacheStrategy.CACHE_THEN_ASYNC, this);
        }
    }

    /**
     * Per-type icon overrides; a type missing from the map falls back to the network's own widget
     * icon. Both setters return this for chaining.
     */
    public SocialPlusWidgetAdapter mapNetworkImage(Map<Network.Type, Integer> mapNetworkImage) {
        this.mapNetworkImage = mapNetworkImage;
        return this;
    }

    public SocialPlusWidgetAdapter networks(List<Network> networks) {
        this.networks = networks;
        return this;
    }

    @Override
    @UiThread
    public void onRetrieveData(NetwokAccountFetchedEvent event, boolean fromCache) {
        // A null NetworkInfos ignores the event entirely: no card is added and the loading state
        // is left as is.
        NetworkInfos infos = event.getNetworkInfos();

        if(infos != null) {
            long likesCount = infos.getLikes();

            Network network = null;
            // A configured network matches only when its localized key equals the event's key and
            // its type is the same enum constant; the first match wins, otherwise network stays
            // null.
            for(Network n : networks) {
                String key = languageHelper.getValue(n.getKey());
                Network.Type t =n.getType();

                if((key != null && key.equals(infos.getKey())) && (t != null && t == infos.getType())) {
                    network = n;
                    break;
                }
            }

            // Network already shown: keep flipping without adding another view
            if(displayedNetworks.indexOf(network) != -1) {
                startFlipping();
                return;
            }


            // With a null network the card is still added, but without init or text.
            SocialPlusWidgetView socialPlusWidgetView = SocialPlusWidgetView_.build(context);
            if(network != null) {
                Integer iconRes = this.mapNetworkImage.get(network.getType());
                if(iconRes == null) {
                    iconRes = network.getWidgetIconRes();
                }

                socialPlusWidgetView.init(network, iconRes);
                socialPlusWidgetView.setTag(network.getKey());

                // A count of zero keeps the title set by init. A count of 12345 is passed as the
                // string "12345" through formatNumber into the network's string template.
                if(likesCount != 0) {
                    switch (network.getType()) {
                        case TWITTER:
                            socialPlusWidgetView.setText(context.getString(R.string.socialplus_optionnal_information_twitter, StringUtils.formatNumber(String.valueOf(likesCount))));
                            break;
                        case FACEBOOK:
                            socialPlusWidgetView.setText(context.getString(R.string.socialplus_optionnal_information_facebook, StringUtils.formatNumber(String.valueOf(likesCount))));
                            break;
                        case INSTAGRAM:
                            socialPlusWidgetView.setText(context.getString(R.string.socialplus_optionnal_information_instagram, StringUtils.formatNumber(String.valueOf(likesCount))));
                            break;
                        // Types without a template show the localized title, the same text init
                        // already set.
                        default:
                            socialPlusWidgetView.setText(languageHelper.getValue(network.getTitle()));
                            break;
                    }
                }
            }

            addViewToWidget(socialPlusWidgetView);
            startFlipping();

            // Clears loading after the first card is shown; widgetView can be null here, hence the
            // check.
            if(widgetView != null) {
                this.widgetView.setLoadingState(false);
            }

            // Recorded only after the card is added, so later events for this network just restart
            // flipping.
            if(network != null) {
                displayedNetworks.add(network);
            }

        }
    }

    @Override
    @UiThread
    public void onDataNotRetrieved(Exception e) {
        if(widgetView != null) {
            this.widgetView.setLoadingState(false);
        }
    }
}
