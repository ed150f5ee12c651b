package fr.zenberel.modules.dynamic.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.dynamic.core.model.Tree;

import java.util.List;

/**
 * The Class TreeFetchedEvent.
 */
public class TreeFetchedEvent extends CacheableEvent {

	/** The tree list. */
	private List<Tree> treeList;

	/**
	 * Instantiates a new tree fetched event.
	 */
	public TreeFetchedEvent() {
		// The no-argument constructor leaves treeList null, so readers must allow for a null list.
		super();
	}

	/**
	 * Instantiates a new tree fetched event.
	 * 
	 * @param treeList
	 *            the tree list
	 */
	public TreeFetchedEvent(List<Tree> treeList) {
		super();
		this.treeList = treeList;
	}

	/**
	 * Gets the tree list.
	 * 
	 * @return the tree list
	 */
	public List<Tree> getTreeList() {
		return treeList;
	}

	/**
	 * Sets the tree list.
	 * 
	 * @param treeList
	 *            the new tree list
	 */
	public void setCategoryList(List<Tree> treeList) {
		// Despite its name, this setter replaces the tree list that getTreeList returns.
		this.treeList = treeList;
	}

}
