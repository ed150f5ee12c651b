package fr.zenberel.modules.runwaymap.core.model;

import android.view.View;

/**
 * Pairs a TileMarker with an Android View through two public fields that start out null.
 */
public class MarkerHolder {
	public TileMarker marker;
	public View view;
}
