/*
 * Callbacks a module fragment uses on its host: close the drawer, push a fragment, or delete
 * fragments by level.
 */
package fr.zenberel.modules.common;

import org.androidannotations.api.builder.FragmentBuilder;

public interface NavigationActivityListener {

    void closeNavigationDrawer();

    void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder, boolean addToBackStack, boolean isGrandchild);

    void deleteFragments(int level);
}
