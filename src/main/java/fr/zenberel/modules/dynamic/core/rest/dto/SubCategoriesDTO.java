/*
 * Plain holder that the web service's data for one item is read into; it has getters only, with no
 * setters or constructor, so its fields can only be filled reflectively, as a JSON mapper does.
 */
package fr.zenberel.modules.dynamic.core.rest.dto;

import fr.zenberel.modules.common.DynamicType;

import java.util.Map;

/**
 * An item of a category as the web service sends it: what it is (type and subType, as
 * DataRedirector reads them) and its attributes (id, address, latitude, startEventDate, ...).
 */
public class SubCategoriesDTO {

    private Long id;
    private String name;
    private DynamicType type;
    private String subType;
    /**
     * Free-form attributes keyed by name; which keys are present depends on the item.
     */
    private Map<String, String> args;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DynamicType getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public Map<String, String> getArgs() {
        return args;
    }
}
