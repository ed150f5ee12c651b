package fr.zenberel.modules.runwaymap.core.model;

/**
 * Immutable pair of int ids, one for an icon and one for a label.
 */
public class HelpItem {
	public final int iconResId;
	public final int labelResId;

	public HelpItem(int iconResId, int labelResId) {
		this.iconResId = iconResId;
		this.labelResId = labelResId;
	}
}
