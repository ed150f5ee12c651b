/*
 * Stand-in for DetailLevelSet of the com.jalralio.tileview tile-map library: the detail levels of a
 * map, one per scale, ordered from the lowest scale up.
 */
package com.jalralio.tileview.detail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailLevelSet implements Iterable<DetailLevel> {

    private final List<DetailLevel> levels = new ArrayList<>();

    /** Adds the level in scale order; it replaces a level of the same scale. */
    public void add(DetailLevel level) {
        int i = 0;
        while (i < levels.size() && levels.get(i).getScale() < level.getScale()) {
            i++;
        }
        if (i < levels.size() && levels.get(i).getScale() == level.getScale()) {
            levels.set(i, level);
        } else {
            levels.add(i, level);
        }
    }

    public void clear() {
        levels.clear();
    }

    public int size() {
        return levels.size();
    }

    public DetailLevel get(int index) {
        return levels.get(index);
    }

    @Override
    public Iterator<DetailLevel> iterator() {
        return levels.iterator();
    }
}
