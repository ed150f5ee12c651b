/*
 * Walks the levels from the last index down to the first whose scale is below the requested one,
 * then steps one index back up. This returns null for an empty set and the only level for a
 * single-level set.
 */
package com.jalralio.tileview.tiles.selector;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;

public class TileSetSelectorMinimalUpScale implements TileSetSelector {
	public DetailLevel find(double scale, DetailLevelSet tileSetList) {
		DetailLevel detailLevel = null;
		if (tileSetList.size() == 0) {
			return detailLevel;
		} else if (tileSetList.size() == 1) {
			return tileSetList.get(0);
		} else {
			int tileSetSelectedIndex = tileSetList.size() - 1;

			for (int i = tileSetSelectedIndex; i >= 0; i--) {
				DetailLevel thisTileSet = tileSetList.get(i);
				tileSetSelectedIndex = i;
				// With scales 0.25, 0.5 and 1.0, request 0.6 stops at index 1 and returns index 2.
				// Request 2 stops at the last index, which is not incremented. Request 0.1 finds
				// no match, so the loop ends at index 0.
				if (thisTileSet.getScale() < scale) {
					if (tileSetSelectedIndex < tileSetList.size() - 1) {
						tileSetSelectedIndex++;
					}
					break;
				}
			}

			return tileSetList.get(tileSetSelectedIndex);
		}
	}

}
