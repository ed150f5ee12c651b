/*
 * Lists the networks given as a fragment argument and fetches nothing itself. Tapping a network
 * opens SocialPlusNetworkFragment with the title from languageHelper. A refresh hands the same
 * list back to the adapter.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworksAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

/**
 * The social networks the module's configuration lists; a network opens its feed.
 */
@EFragment
public class SocialPlusNetworksFragment extends BaseListFragment<Network> {

    @FragmentArg
    ArrayList<Network> networks;

    @Bean
    SocialPlusNetworksAdapter adapter;

    @Bean
    SocialPlusManager socialPlusManager;

    @AfterViews
    void initViews() {
        socialPlusManager.setSourceId(sourceId);
        // Icons that the app doesn't hold come from the source's pictures
        if (sourceId != null) {
            // buildUrl is only called when a source id exists; without one the adapter never gets
            // a base for icons.
            adapter.buildUrl(sourceId);
        }
        listView.setAdapter(adapter);
        // The argument list is shown as given, in its order.
        adapter.replaceAll(networks);
    }

    @ItemClick
    @Override
    protected void listViewItemClicked(Network network) {
        // The network's title, passed through languageHelper.getValue, becomes the opened feed's
        // title.
        startFragment(SocialPlusNetworkFragment_.builder().network(network)
                .overidedTitle(languageHelper.getValue(network.getTitle())));
    }

    /** The list is the configuration's: a refresh shows it again. */
    @Override
    protected Object onRefreshStarted() {
        // Returns the same argument list, so a refresh can never bring a different set of
        // networks.
        return networks;
    }

    @UiThread
    @Override
    @SuppressWarnings("unchecked")
    protected void onRefreshFinished(Object data) {
        // The cast holds because onRefreshStarted only ever returns networks.
        adapter.replaceAll((List<Network>) data);
    }

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.socialplus_title);
    }
}
