package fr.zenberel.modules.socialplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.skipassjbconcept.ModuleHostActivity;
import fr.zenberel.modules.socialplus.core.NetwokAccountFetchedEvent;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkFragment_;
import fr.zenberel.modules.socialplus.ui.widget.SocialPlusWidgetAdapter;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The networks the module's configuration lists: as a list whose rows open their feed, and as the
 * dashboard widget that flips through their followers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SocialPlusScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ConfigArgs config() {
        ArrayList<ConfigArgs> networks = new ArrayList<ConfigArgs>();
        for (String type : new String[]{"facebook", "Myspace", "INSTAGRAM"}) {
            LocalizedString name = new LocalizedString();
            name.put("fr", "Val Thorens " + type);
            name.put("en", "Val Thorens " + type);
            ConfigArgs network = new ConfigArgs();
            network.put("type", type);
            network.put("key", name);
            network.put("name", name);
            networks.add(network);
        }
        ConfigArgs config = new ConfigArgs();
        config.put("networks", networks);
        return config;
    }

    @Test
    public void listsTheConfiguredNetworksAndOpensTheirFeed() {
        FragmentBuilder<?, ? extends AbstractModuleFragment> networks = new ModuleSocialPlusFactory().buildFragmentBuilder(context, config());
        networks.arg(AbstractModuleFragment.MODULE_SOURCE_ID_ARG, 5L);
        ModuleHostActivity host = Robolectric.buildActivity(ModuleHostActivity.class).setup().get();
        host.startFragment(networks, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        // An unknown type is left out
        ListView list = (ListView) host.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        FragmentBuilder<?, ?> feed = host.started.get(1);
        assertTrue(feed instanceof SocialPlusNetworkFragment_.FragmentBuilder_);
        assertEquals(Network.Type.INSTAGRAM, ((Network) feed.args().getSerializable("network")).getType());
        assertEquals("Val Thorens INSTAGRAM", feed.args().getString("moduleTitleArg"));
    }

    @Test
    public void theWidgetShowsEachNetworkOnceWithItsFollowers() {
        BaseWidgetAdapter widget = new ModuleSocialPlusFactory().buildDynamicWidgetAdapter(context, config());
        ViewGroup view = widget.getView(null, null);
        for (int i = 0; i < 2; i++) {
            // from the cache, then from the network
            NetworkInfos infos = new NetworkInfos();
            infos.setKey("Val Thorens facebook");
            infos.setType(Network.Type.FACEBOOK);
            infos.setLikes(152000);
            ((SocialPlusWidgetAdapter) widget).onRetrieveData(new NetwokAccountFetchedEvent(infos), i == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ViewFlipper pages = (ViewFlipper) view.getChildAt(0);
        assertEquals(1, pages.getChildCount());
        TextView title = (TextView) pages.getChildAt(0).findViewById(R.id.titleText);
        assertEquals(context.getString(R.string.socialplus_optionnal_information_facebook, StringUtils.formatNumber("152000")),
                title.getText().toString());
    }
}
