/*
 * Plugs the challenges module into the module system: its key, the builder of its fragment, and
 * null for both widget adapters.
 */
package fr.zenberel.skiplus.modules.challenge;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory of the challenges module: the grid of root challenges; no widget.
 */
public class ModuleChallengeFactory extends BaseModuleFactory {

	@Override
	public String getKey() {
		// The key by which this module is told apart from the others.
		return "challenges";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
		// Returns a fresh builder each call; context and args are not used.
		return ChallengesFragment_.builder();
	}

	@Override
	public BaseWidgetAdapter buildWidgetAdapter(Context context, ConfigArgs args) {
		// Null here and in the dynamic variant below: the module supplies no widget adapter of
		// either kind.
		return null;
	}

	@Override
	public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
		return null;
	}
}
