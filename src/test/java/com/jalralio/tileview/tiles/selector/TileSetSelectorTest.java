/*
 * Unit tests of three selectors that pick a DetailLevel from a DetailLevelSet by scale. Most cases
 * use levels at 0.25, 0.5 and 1, plus edge cases: a scale beyond every level, a single level and
 * an empty set.
 */
package com.jalralio.tileview.tiles.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;

import org.junit.Test;

/** Which set of tiles the map shows at a scale, for each of the project's three selectors. */
public class TileSetSelectorTest {

    /**
     * Every level shares one tile pattern and a null third argument; only the scale differs
     * between them.
     */
    private static DetailLevelSet levels(float... scales) {
        DetailLevelSet set = new DetailLevelSet();
        for (float scale : scales) {
            set.add(new DetailLevel(scale, "tiles/%row%_%col%.jpg", null));
        }
        return set;
    }

    @Test
    public void minimalUpScaleTakesTheFirstLevelAtOrAboveTheScale() {
        TileSetSelector selector = new TileSetSelectorMinimalUpScale();
        DetailLevelSet set = levels(0.25f, 0.5f, 1f);
        assertEquals(1f, selector.find(0.6, set).getScale(), 0);
        assertEquals(0.5f, selector.find(0.3, set).getScale(), 0);
        assertEquals(0.25f, selector.find(0.1, set).getScale(), 0);
        // Above every level it falls back to the largest, 1; with a single level, that level is
        // returned.
        assertEquals(1f, selector.find(3, set).getScale(), 0);
        assertEquals(0.25f, selector.find(3, levels(0.25f)).getScale(), 0);
        assertNull(selector.find(0.5, levels()));
    }

    @Test
    public void closestTakesTheNearestLevelAndTheLowerOnATie() {
        TileSetSelector selector = new TileSetSelectorClosest();
        DetailLevelSet set = levels(0.25f, 0.5f, 1f);
        assertEquals(0.25f, selector.find(0.3, set).getScale(), 0);
        assertEquals(0.5f, selector.find(0.45, set).getScale(), 0);
        // 0.375 is 0.125 from both 0.25 and 0.5, and the tie goes to the lower one.
        assertEquals(0.25f, selector.find(0.375, set).getScale(), 0);
        assertNull(selector.find(0.5, levels()));
    }

    @Test
    public void byRangeNeedsOneSwitchPointLessThanLevels() {
        TileSetSelectorByRange selector = new TileSetSelectorByRange();
        // Switch points 0.3 and 0.7 split the three levels: below 0.3 gives level 0, from 0.3
        // (inclusive, as the second assert shows) level 1, and from 0.7 level 2.
        selector.add(0.3);
        selector.add(0.7);
        DetailLevelSet set = levels(0.25f, 0.5f, 1f);
        assertEquals(0.25f, selector.find(0.2, set).getScale(), 0);
        assertEquals(0.5f, selector.find(0.3, set).getScale(), 0);
        assertEquals(1f, selector.find(0.9, set).getScale(), 0);
        // Two switch points with only two levels do not match, so find returns null.
        assertNull(selector.find(0.2, levels(0.25f, 0.5f)));
    }
}
