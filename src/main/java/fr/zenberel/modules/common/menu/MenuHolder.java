/*
 * Base for menu entries. It adds an optional module factory and a default colour to the id and
 * title held by ConfigHolder, and subclasses tell section headers from module entries through
 * isSection.
 */
package fr.zenberel.modules.common.menu;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ConfigArgs;
import fr.zenberel.modules.common.ConfigHolder;

public abstract class MenuHolder extends ConfigHolder {

	private final BaseModuleFactory moduleFactory;
	private int colorDefault = 0;

	public MenuHolder(BaseModuleFactory moduleFactory, int id, int titleRes, int colorDefault) {
		super(id, titleRes);
		this.moduleFactory = moduleFactory;
		this.colorDefault = colorDefault;
	}

	public BaseModuleFactory getModuleFactory() {
		return moduleFactory;
	}

	public int getColorDefault() {
		return colorDefault;
	}

	public void setColorDefault(int colorDefault) {
		this.colorDefault = colorDefault;
	}

	@Override
	public void setArgs(ConfigArgs args) {
		// Sections pass a null factory, so arguments reach the factory only when one exists, and
		// this happens before ConfigHolder stores them.
		if (moduleFactory != null) {
			moduleFactory.setArgs(args);
		}

		super.setArgs(args);
	}

	public abstract boolean isSection();

}
