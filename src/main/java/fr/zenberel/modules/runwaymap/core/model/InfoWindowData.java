package fr.zenberel.modules.runwaymap.core.model;

/**
 * Immutable wrapper for a single int background value, fixed at construction.
 */
public class InfoWindowData {
	private int background;
	
	public InfoWindowData(int background) {
		this.background = background;
	}

	public int getBackground() {
		return background;
	}
}
