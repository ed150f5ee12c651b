/*
 * Picks the detail level whose scale has the smallest absolute difference from the requested
 * scale, in one pass over the set. The result is null for an empty set.
 */
package com.jalralio.tileview.tiles.selector;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;

import java.util.Iterator;

public class TileSetSelectorClosest implements TileSetSelector {
	public DetailLevel find(double scale, DetailLevelSet tileSetList) {
		DetailLevel detailLevel = null;
		double leastDifferenceFromScale = 0;
		if (tileSetList.size() == 0) {
			return detailLevel;
		}
		Iterator<DetailLevel> iterator = tileSetList.iterator();
		while (iterator.hasNext()) {
			DetailLevel thisTileSet = iterator.next();
			if (detailLevel == null) {
				detailLevel = thisTileSet;
				leastDifferenceFromScale = Math.abs(scale - detailLevel.getScale());
			} else {
				double difference = Math.abs(scale - thisTileSet.getScale());
				// The strict comparison keeps the earlier level on a tie. For scale 0.6 with
				// levels 0.25, 0.5 and 1.0, the differences are 0.35, 0.1 and 0.4, so 0.5 wins.
				if (difference < leastDifferenceFromScale) {
					detailLevel = thisTileSet;
					leastDifferenceFromScale = difference;
				}
			}
		}
		return detailLevel;
	}

}
