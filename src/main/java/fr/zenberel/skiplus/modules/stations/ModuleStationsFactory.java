/*
 * Plugs the stations module into the common module framework. It answers to the key "stations" and
 * gives out a builder for the stations tab list fragment. It returns null for both the widget
 * adapter and the dynamic widget adapter.
 */
package fr.zenberel.skiplus.modules.stations;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.skiplus.modules.stations.ui.fragment.StationsListTabFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory used to instantiate the Stations module.
 *
 */
public class ModuleStationsFactory extends BaseModuleFactory{

	@Override
	public String getKey() {
		return "stations";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context pContext, ConfigArgs pconfig) {
		// A new builder comes from each call, and neither the context nor the config argument is
		// read.
		final FragmentBuilder<?, ? extends AbstractModuleFragment> builder = StationsListTabFragment_.builder();
		return builder;
	}

	@Override
	public BaseWidgetAdapter buildWidgetAdapter(Context pContext, ConfigArgs pConfig) {
		// Disable widget display
		return null;
	}

	/**
	 * Same null result as buildWidgetAdapter, for the dynamic variant.
	 */
	@Override
	public BaseWidgetAdapter buildDynamicWidgetAdapter(Context pContext, ConfigArgs pConfig) {
		// Disable widget display
		return null;
	}
}
