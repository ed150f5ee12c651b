/*
 * Registers this module under the key "dynamic" with the settings label "Module Dynamique". Its
 * screen is a DynamicTreeFragment_ builder, and it offers no widget adapter.
 */
package fr.zenberel.modules.dynamic;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.dynamic.ui.DynamicTreeFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDynamicFactory extends BaseModuleFactory {

	@Override
	public String getKey() {
		return "dynamic";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs configArgs) {
		// The title bar text comes from the "actionBarTitle" entry of configArgs; the builder is
		// returned unbuilt for the caller to finish.
		return DynamicTreeFragment_.builder().titleBar(configArgs.getString("actionBarTitle"));
	}

	@Override
	public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs configArgs) {
		// Returning null means this module supplies no widget adapter.
		return null;
	}

	@Override
	public String settingsName() {
		return "Module Dynamique";
	}

}
