/*
 * Pairs a BaseModuleFactory with a text label. Both are set in the constructor and can be replaced
 * through setters, and neither is checked for null.
 */
package fr.zenberel.modules.common.pojo;

import fr.zenberel.modules.common.BaseModuleFactory;

public class SearchableFactory {
	private BaseModuleFactory factory;
	private String label;
	
	public SearchableFactory(BaseModuleFactory factory, String label) {
		this.factory = factory;
		this.label = label;
	}
	
	public BaseModuleFactory getFactory() {
		return factory;
	}
	public void setFactory(BaseModuleFactory factory) {
		this.factory = factory;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
