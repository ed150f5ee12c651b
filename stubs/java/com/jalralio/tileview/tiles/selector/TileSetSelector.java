/*
 * Stand-in for TileSetSelector of the com.jalralio.tileview tile-map library: picks the detail level
 * the tile view shows at a scale (the project holds three of them).
 */
package com.jalralio.tileview.tiles.selector;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;

public interface TileSetSelector {

    /** The level to show at this scale, or null if none fits. */
    DetailLevel find(double scale, DetailLevelSet tileSetList);
}
