/*
 * Registers the friends module under the key "friends" with the display name "My Friends". Its
 * fragment builder always comes from MyFriendsFragment_, whatever the context or arguments. It
 * supplies no widget adapter of either kind and returns null for both.
 */
package fr.zenberel.skiplus.modules.myfriends;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleMyFriendsFactory extends BaseModuleFactory {

    @Override
    public String getKey() {
        return "friends";
    }

    @Override
    public String settingsName() {
        return "My Friends";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, ConfigArgs args) {
        return MyFriendsFragment_.builder();
    }

    @Override
    public BaseWidgetAdapter buildWidgetAdapter(Context context, ConfigArgs args) {
        return null;
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(Context context, ConfigArgs args) {
        return null;
    }
}
