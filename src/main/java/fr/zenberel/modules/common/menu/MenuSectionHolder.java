/*
 * Section header entry with no module factory, so setArgs reaches only ConfigHolder.
 */
package fr.zenberel.modules.common.menu;

public class MenuSectionHolder extends MenuHolder {

	public MenuSectionHolder(int id, int titleRes, int colorDefault) {
		super(null, id, titleRes, colorDefault);
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
