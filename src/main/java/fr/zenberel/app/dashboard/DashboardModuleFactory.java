/*
 * Registers the dashboard as a module under the key "dashboard" and builds DashboardFragment_
 * instances for navigation to it.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class DashboardModuleFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "dashboard";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
        return DashboardFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        // Returns null: this module offers no dynamic widget adapter.
        return null;
    }
}
