/*
 * Carries no data at all; instances can be told apart from other items only by their type.
 */
package fr.zenberel.modules.bestway.core.model;

public class SelectLocationOnMapItem {

    
    /* ================================================================================================================================ */
    /* CONSTRUCTORS */
    /* ================================================================================================================================ */
    
    public SelectLocationOnMapItem() {
    }

}
