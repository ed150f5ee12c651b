/*
 * Turns a module's ConfigArgs into a list of Network entries and hands that list either to a
 * networks fragment builder or to a widget adapter. buildFragmentBuilder and
 * buildDynamicWidgetAdapter both call buildNetworksFromArgs, so each call parses the configuration
 * again and gets its own list. The factory keeps no state between calls.
 */
package fr.zenberel.modules.socialplus;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;
import fr.zenberel.modules.socialplus.ui.widget.SocialPlusWidgetAdapter_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleSocialPlusFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        // Fixed key under which the factory reports this module.
        return "socialplus";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs config) {
        // The builder receives a new list built from config on every call.
        return SocialPlusNetworksFragment_.builder().networks(buildNetworksFromArgs(config));
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs config) {
        List<Network> networks = buildNetworksFromArgs(config);
        // The adapter takes its own list, separate from the one any fragment builder got.
        return SocialPlusWidgetAdapter_.getInstance_(context).networks(networks);
    }

    /**
     * Reads the "networks" array. A null config or a missing array gives an empty list rather than
     * null.
     */
    private ArrayList<Network> buildNetworksFromArgs(ConfigArgs config) {
        ArrayList<Network> networks = new ArrayList<Network>();
        if (config != null) {
            List<ConfigArgs> networksItems = config.getArray("networks");
            if (networksItems != null) {
                for (ConfigArgs networksItem : networksItems) {
                    String typeValue = networksItem.getString("type");
                    // An unrecognised type, e.g. "foo", makes fromName return null; that entry is
                    // logged and skipped while the rest are still added.
                    Network.Type type = Network.Type.fromName(typeValue);
                    if (type == null) {
                        Logger.warn("Couldn't parse network's type %s", typeValue);
                    } else {
                        // A missing "id" falls back to 0L, so an entry without an id is still
                        // kept.
                        Long id = networksItem.getLong("id", 0L);
                        String iconFile = networksItem.getString("icon");
                        LocalizedString key = networksItem.getLocalizedString("key");
                        LocalizedString name = networksItem.getLocalizedString("name");
                        Network network = new Network(type, key, name, id, iconFile);
                        networks.add(network);
                    }
                }
            }
        }
        return networks;
    }
}
