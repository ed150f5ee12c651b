/*
 * Picks a detail level by comparing the scale against switch points added in order. The first
 * switch point above the scale selects the level at its index, and otherwise the last level is
 * used.
 */
package com.jalralio.tileview.tiles.selector;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;

import java.util.ArrayList;
import java.util.List;

public class TileSetSelectorByRange implements TileSetSelector {

	private List<Double> switchPoint = new ArrayList<Double>();

	public DetailLevel find(double scale, DetailLevelSet tileSetList) {
		DetailLevel detailLevel = null;
		int totalTileSets = tileSetList.size();
		int totalRangeSwitches = switchPoint.size();
		// The search runs only when the set has exactly one more level than there are switch
		// points; otherwise the result is null. For example, with points 0.5 and 1.0 and three
		// levels, scale 0.7 gives index 1 and scale 1.2 gives index 2.
		if (totalTileSets > 0 && totalTileSets == totalRangeSwitches + 1) {
			for (int i = 0; i < totalRangeSwitches; i++) {
				double thisSwitchPoint = switchPoint.get(i);
				if (scale < thisSwitchPoint) {
					return tileSetList.get(i);
				}
			}
			return tileSetList.get(totalTileSets - 1);
		}
		return detailLevel;
	}

	public void add(double s) {
		switchPoint.add(s);
	}

}
