/*
 * A mutable bean of an id and a name. toString returns name unchanged, which is null when no name
 * was set.
 */
package fr.zenberel.modules.bestway.core.model;

/**
 * A ski pass an itinerary can be computed for (xmls/bestway_passes_<list>.xml).
 */
public class Pass {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Shown as is in the pass list. */
    @Override
    public String toString() {
        return name;
    }
}
