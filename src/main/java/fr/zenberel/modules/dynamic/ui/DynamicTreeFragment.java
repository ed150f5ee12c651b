/*
 * List fragment that shows one level of a category tree, taken from its tree argument or fetched
 * through DynamicManager, and shows it in a TreeAdapter. afterViews attaches the adapter and then
 * starts loadTree. A fetched result comes back through onRetrieveData, which fills the list and
 * opens a lone entry once. A click opens another tree level for entries with children and a
 * DynamicCategoryListFragment otherwise.
 */
package fr.zenberel.modules.dynamic.ui;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.TreeFetchedEvent;
import fr.zenberel.modules.dynamic.core.model.Tree;
import fr.zenberel.modules.dynamic.ui.adapter.TreeAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

@EFragment public class DynamicTreeFragment extends BaseListFragment<Tree> implements CacheManager.CacheCallback<TreeFetchedEvent> {

    /**
     * Last fallback in getTitle, used only when there is neither an override title nor a tree.
     */
    @FragmentArg String titleBar;
    @FragmentArg Tree tree;

    /**
     * Makes the single-entry auto-open happen at most once per fragment instance, even if data
     * arrives again, for example from cache and then from the network.
     */
    private boolean autoOpened;

    @Bean TreeAdapter adapter;
    @Bean DynamicManager dynamicManager;

    @AfterViews void afterViews() {
        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(adapter);
        loadTree();
    }

    @Background void loadTree() {
        // With no tree argument, the source id is set on the manager before retrieval; the result
        // arrives through onRetrieveData or onDataNotRetrieved, and both clear the loading state.
        if (tree == null) {
            setLoadingState(true);
            dynamicManager.setSourceId(sourceId);
            dynamicManager.retrieveTree(CacheStrategy.ASYNC_IF_NEEDED, this);
        }
        else
            loadTree(tree);
    }

    @UiThread void loadTree(Tree tree) {
        adapter.replaceAll(tree.getTreeList());
    }

    @Override
    @ItemClick protected void listViewItemClicked(Tree item) {
        // Entries with children open a deeper DynamicTreeFragment; leaves, and a null item, open a
        // category list whose tree is that item.
        if (item != null && CollectionUtils.hasItems(item.getTreeList()))
            startFragment(DynamicTreeFragment_.builder().tree(item).sourceId(sourceId));
        else
            startFragment(DynamicCategoryListFragment_.builder().tree(item).sourceId(sourceId));
    }

    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    @Override
    protected String getTitle() {
        // Priority is a non-empty overidedTitle, then the tree's name, then titleBar.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : tree != null ? tree.getName() : titleBar;
    }

    @Override
    @UiThread public void onRetrieveData(TreeFetchedEvent event, boolean wasInCache) {
        setLoadingState(false);
        adapter.replaceAll(event.getTreeList());
        // Triggers only for exactly one entry: a fetch returning one root opens that root about
        // 500 ms later.
        if (event.getTreeList().size() == 1 && !autoOpened) {
            autoOpened = true;
            automaticallyOpenDefaultItem();
        }
    }

    @UiThread(delay = 500)
    protected void automaticallyOpenDefaultItem(){
        // Checked again after the delay, since the fragment may have been detached or the list
        // changed in the meantime.
        if (getActivity() != null && adapter != null && adapter.getCount() == 1){
            listViewItemClicked(adapter.getItem(0));
        }
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsHelper.pageViewed("Événements listing");
    }
}
