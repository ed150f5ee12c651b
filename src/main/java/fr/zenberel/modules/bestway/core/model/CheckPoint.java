/*
 * An immutable value built once per step and passed between screens as Serializable. first and
 * last mark the start and the arrival. These two also carry sub path 0 and a null elementType,
 * type and level.
 */
package fr.zenberel.modules.bestway.core.model;

import java.io.Serializable;

/**
 * One step of an itinerary: the start, each slope or lift taken (numbered from 1, with the sub
 * path the map draws it with) or the arrival, and the time it is reached in minutes since
 * midnight.
 */
public class CheckPoint implements Serializable {

    private final int checkPoint;
    private final String name;
    /**
     * Minutes since midnight: 548 is 9:08.
     */
    private final int hour;
    private final boolean first;
    private final boolean last;
    private final int subPathId;
    /**
     * Kept as the service's strings, e.g. "SLOPE", "A", "N". Nothing here checks their values.
     */
    private final String elementType;
    private final String type;
    private final String level;

    public CheckPoint(int checkPoint, String name, int hour, boolean first, boolean last, int subPathId,
                      String elementType, String type, String level) {
        this.checkPoint = checkPoint;
        this.name = name;
        this.hour = hour;
        this.first = first;
        this.last = last;
        this.subPathId = subPathId;
        this.elementType = elementType;
        this.type = type;
        this.level = level;
    }

    /** The step number (0 for the start and the arrival). */
    public int getCheckPoint() {
        return checkPoint;
    }

    public String getName() {
        return name;
    }

    public int getHour() {
        return hour;
    }

    /**
     * Together with isLast, this is the only way to tell the start from the arrival, since both
     * have step number 0.
     */
    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    /** The sub path of plr/XmlResource.xml this step follows (0 for the start and the arrival). */
    public int getSubPathId() {
        return subPathId;
    }

    public String getElementType() {
        return elementType;
    }

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }
}
