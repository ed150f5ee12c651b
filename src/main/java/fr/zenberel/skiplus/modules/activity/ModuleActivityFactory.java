/*
 * Registers the activity module under the key "activity" and supplies the builder for its
 * fragment. It builds no widget adapter of either kind.
 */
package fr.zenberel.skiplus.modules.activity;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleActivityFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "activity";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs configArgs) {
        // A new builder is returned on each call; context and configArgs are not used.
        return ActivityFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildWidgetAdapter(Context context, ConfigArgs configArgs) {
        // Null here and in buildDynamicWidgetAdapter: this module provides neither a static nor a
        // dynamic widget adapter.
        return null;
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs configArgs) {
        return null;
    }
}
