/*
 * Registers the runway map module under the key "runwaymap", supplies a builder for its fragment
 * and gives the label shown in settings. It offers no dynamic widget, so the widget adapter it
 * returns is null.
 */
package fr.zenberel.modules.runwaymap;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.runwaymap.ui.RunwayMapFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleRunwayMapFactory extends BaseModuleFactory {

    public ModuleRunwayMapFactory() {
        super();
    }

    @Override
    public String getKey() {
        return "runwaymap";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs configArgs) {
        // Returns a new builder on each call; context and configArgs are ignored, so the fragment
        // gets nothing from them.
        return RunwayMapFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs configArgs) {
        // A null result means this module has no widget, so callers must allow for null.
        return null;
    }

    @Override
    public String settingsName() {
        return "Plan des pistes";
    }
}
