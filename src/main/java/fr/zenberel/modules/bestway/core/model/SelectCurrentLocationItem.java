/*
 * Holds one PPParser.Partie as a chosen location, read and replaced through its accessors.
 */
package fr.zenberel.modules.bestway.core.model;

import fr.zenberel.modules.bestway.core.parser.PPParser;

/**
 * Nothing in the class limits which Partie may be stored, and null is allowed.
 */
public class SelectCurrentLocationItem {

    
    /* ================================================================================================================================ */
    /* ATTRIBUTES */
    /* ================================================================================================================================ */
    
    private PPParser.Partie location;
    
    /* ================================================================================================================================ */
    /* CONSTRUCTORS */
    /* ================================================================================================================================ */

    public SelectCurrentLocationItem() {
        // The field is assigned its own value, so a new item holds a null location until
        // setLocation is called.
        this.location = location;
    }
    
    /* ================================================================================================================================ */
    /* ACCESSORS */
    /* ================================================================================================================================ */
    
    
    public PPParser.Partie getLocation() {
        return location;
    }

    /**
     * Replaces the stored location outright; callers should not expect a previous value to be
     * kept.
     */
    public void setLocation(PPParser.Partie location) {
        this.location = location;
    }

}
