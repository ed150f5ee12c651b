/*
 * Registers the settings module under the key "parameters" and opens it through
 * SettingsListFragment_'s builder, ignoring the context and config arguments.
 */
package fr.zenberel.skiplus.modules.settings;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.skiplus.modules.settings.fragment.SettingsListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory for settings module.
 */
public class ModuleSettingsFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "parameters";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
        // Returns a fresh builder on each call, with no arguments set.
        return SettingsListFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildWidgetAdapter(Context context, ConfigArgs args) {
        // Both widget adapter methods return null, so callers must handle a module without
        // widgets.
        return null;
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        return null;
    }
}
