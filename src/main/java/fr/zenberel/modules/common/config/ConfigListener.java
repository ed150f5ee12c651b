package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.BaseModuleFactory;

import java.util.Map;

/**
 * Listener that will provide configuration information needed by the framework base on the listener implementation
 */
public interface ConfigListener {

    /**
     * Get the map of module factories that should construct/load the modules required by the app
     *
     * @return a map of module factories with their names as keys
     */
    Map<String, BaseModuleFactory> getModuleFactories();
}
