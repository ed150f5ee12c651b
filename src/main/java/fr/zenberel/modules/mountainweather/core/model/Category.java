/*
 * Immutable tab model; its name is used directly as the page title.
 */
package fr.zenberel.modules.mountainweather.core.model;

/**
 * A tab of the weather pager, by its title.
 */
public class Category {

    private final String name;

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
