/*
 * Wire form of a tree node, nested the same way as Tree; getters only, so the fields are filled
 * reflectively when the response is parsed.
 */
package fr.zenberel.modules.dynamic.core.rest.dto;

import java.util.List;

/**
 * A category of the tree as the web service sends it, with its sub-categories.
 */
public class TreeDTO {

    private Long id;
    private String name;
    /**
     * Sub-categories, each a TreeDTO in turn.
     */
    private List<TreeDTO> treeList;
    private String sort;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TreeDTO> getTreeList() {
        return treeList;
    }

    public String getSort() {
        return sort;
    }
}
