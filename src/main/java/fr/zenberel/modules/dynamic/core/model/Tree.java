/*
 * Immutable node of the dynamic module's category tree; each node holds its children, so the whole
 * tree hangs from one root and is serialized along with it.
 */
package fr.zenberel.modules.dynamic.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the dynamic module's tree: its sub-categories, or none for a category that lists
 * items, and how its items are sorted by default (a DynamicManager.SortType name).
 */
public class Tree implements Serializable {

    private final Long id;
    private final String name;
    /**
     * Children in the order given; any walk down the tree stops at a node without children.
     */
    private final List<Tree> treeList;
    /**
     * Stored as the raw name; nothing here checks it against the sort types.
     */
    private final String sort;

    public Tree(Long id, String name, List<Tree> treeList, String sort) {
        this.id = id;
        this.name = name;
        this.treeList = treeList;
        this.sort = sort;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Null or empty for a category that lists items. */
    public List<Tree> getTreeList() {
        return treeList;
    }

    public String getSort() {
        return sort;
    }
}
