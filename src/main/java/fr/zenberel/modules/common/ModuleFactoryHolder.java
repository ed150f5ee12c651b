/*
 * A singleton bean under AndroidAnnotations that shares a map of module factories by string key;
 * the map stays null until setFactories is called.
 */
package fr.zenberel.modules.common;

import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ModuleFactoryHolder {

    private Map<String, BaseModuleFactory> factories;

    public ModuleFactoryHolder() {
        super();
    }

    public Map<String, BaseModuleFactory> getFactories() {
        return factories;
    }

    public void setFactories(Map<String, BaseModuleFactory> factories) {
        this.factories = factories;
    }

}
