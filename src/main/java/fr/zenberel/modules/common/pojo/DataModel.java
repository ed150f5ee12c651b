/*
 * Immutable once built, since the fields are final and have no setters. However, args is held as
 * given, so a caller that keeps and changes the map changes this model too.
 */
package fr.zenberel.modules.common.pojo;

import java.io.Serializable;
import java.util.Map;

/**
 * A piece of content to open, as pushes and dynamic lists describe it: its type and sub-type
 * (DynamicType keys), its id and its args ("id", "url", "uid"...). DataRedirector turns it into the
 * screen that shows it.
 */
public class DataModel implements Serializable {

    private final String type;
    private final String subType;
    private final Long id;
    /**
     * Serializing the model also writes this map, so it only works when the Map implementation
     * passed in is itself serializable.
     */
    private final Map<String, String> args;

    public DataModel(String type, String subType, Long id, Map<String, String> args) {
        this.type = type;
        this.subType = subType;
        this.id = id;
        this.args = args;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public Long getId() {
        return id;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return "DataModel{type=" + type + ", subType=" + subType + ", id=" + id + ", args=" + args + '}';
    }
}
