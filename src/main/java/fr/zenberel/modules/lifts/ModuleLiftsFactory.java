/*
 * Plugs the lifts module into the shared module framework under the key "lifts", with its settings
 * label, its pager fragment builder and its widget adapter. Building the fragment builder also
 * copies the optional tiledMap size from the config into static fields of LiftsUtils, so those
 * fields hold the configured size only after that call.
 */
package fr.zenberel.modules.lifts;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.lifts.core.LiftsUtils;
import fr.zenberel.modules.lifts.ui.PagerFragment_;
import fr.zenberel.modules.lifts.ui.widget.LiftsWidgetAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleLiftsFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "lifts";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context ctx, ConfigArgs configArgs) {
        ConfigArgs tiledMapArgs = configArgs.getMap("tiledMap");
        if (tiledMapArgs != null) {
            // A missing height or width key gives 0, and a config with no tiledMap map leaves
            // whatever values the fields already held.
            LiftsUtils.MAP_HEIGHT = tiledMapArgs.getInteger("height", 0);
            LiftsUtils.MAP_WIDTH = tiledMapArgs.getInteger("width", 0);
        }

        return PagerFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context ctx, ConfigArgs argMap) {
        return LiftsWidgetAdapter_.getInstance_(ctx);
    }

    @Override
    public String settingsName() {
        return "Etat du Domaine";
    }
}
