/*
 * Gives onTap an empty body, so a subclass need not implement it and taps are ignored.
 */
package fr.zenberel.modules.runwaymap.ui;

import com.jalralio.tileview.TileView;

/**
 * A tap listener of the tile view whose users override only what they need.
 */
public abstract class SimpleViewTapListener implements TileView.TileViewEventListener {

    @Override
    public void onTap(int x, int y) {
    }
}
