/*
 * Plain holder for one search result: an id, a group label shown with it, a display name, and a
 * fragment builder or intent used to open it. SearchManager creates factory-based items with a
 * null id and intent.
 */
package fr.zenberel.app.search.core.model;

import android.content.Intent;

import fr.zenberel.modules.common.AbstractModuleFragment;

import org.androidannotations.api.builder.FragmentBuilder;

public class SearchableItem {

    private Long id;
    private String groupName;
    private String name;
    /**
     * Fragment builder that opens this item. Items built by SearchManager from module factories
     * always set it.
     */
    private FragmentBuilder<?, ? extends AbstractModuleFragment> launcher;
    /**
     * Alternative way to open the item, left null by factory-based items.
     */
    private Intent intent;

    public SearchableItem() {
    }

    public SearchableItem(Long id,
                          String groupName,
                          String name,
                          FragmentBuilder<?, ? extends AbstractModuleFragment> launcher,
                          Intent intent) {
        this.id = id;
        this.groupName = groupName;
        this.name = name;
        this.launcher = launcher;
        this.intent = intent;
    }

    public Long getId() {
        return id;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FragmentBuilder<?, ? extends AbstractModuleFragment> getLauncher() {
        return launcher;
    }

    public void setLauncher(FragmentBuilder<?, ? extends AbstractModuleFragment> launcher) {
        this.launcher = launcher;
    }

}
