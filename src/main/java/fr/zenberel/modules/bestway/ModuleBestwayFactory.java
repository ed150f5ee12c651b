/*
 * Plugs the bestway module into the common module framework. It reports its key and settings label
 * and builds the entry fragment from the configuration arguments. Building the fragment also
 * stores the arguments' root URL and ride-itinerary flag in BestWayData's static fields, replacing
 * any earlier values.
 */
package fr.zenberel.modules.bestway;

import android.content.Context;

import fr.zenberel.modules.bestway.ui.ConfigurationFragment_;
import fr.zenberel.modules.bestway.ui.HomeFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleBestwayFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "bestway";
    }

    @Override
    public String settingsName() { return "Itinéraires"; }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final ConfigArgs configArguments) {
        BestWayData.rootUrl = configArguments.getString("rootUrl");
        BestWayData.enableRideItinerary = configArguments.getBoolean("enableRideItinerary", true);

        // With the flag on, or absent from the arguments since true is passed as the fallback, the
        // home fragment opens; otherwise the configuration fragment opens in mode 0.
        if (BestWayData.enableRideItinerary) {
            return HomeFragment_.builder();
        } else {
            return ConfigurationFragment_.builder().mode(0);
        }
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(final Context context, final ConfigArgs configArguments) {
        return null;
    }

}
