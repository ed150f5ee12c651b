/*
 * Menu entry for a module, carrying a selected colour and an icon resource besides the default
 * colour and factory; it never reports itself as a section.
 */
package fr.zenberel.modules.common.menu;

import fr.zenberel.modules.common.BaseModuleFactory;

public class MenuModuleHolder extends MenuHolder {

	private int colorSelected = 0;
	private final int iconRes;

	/**
	 * The argument order differs from MenuHolder's, with the factory passed last here.
	 */
	public MenuModuleHolder(int id, int title, int colorDefault, int colorSelected, int iconRes, BaseModuleFactory moduleFactory) {
		super(moduleFactory, id, title, colorDefault);
		this.colorSelected = colorSelected;
		this.iconRes = iconRes;
	}

	public void setColorSelected(int colorSelected) {
		this.colorSelected = colorSelected;
	}

	public int getColorSelected() {
		return colorSelected;
	}

	public int getIconRes() {
		return iconRes;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
