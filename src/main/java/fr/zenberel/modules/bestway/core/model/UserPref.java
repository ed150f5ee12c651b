/*
 * Mutable bean holding a user's route-search choices: pass, ski level, start time, trip duration,
 * and the ids and display names of the start and end points. Each value is read and written
 * through its own plain getter and setter, with no checks.
 */
package fr.zenberel.modules.bestway.core.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape. Adding,
 * removing or retyping a field changes it, and instances serialized before that change then fail
 * to deserialize.
 */
public class UserPref implements Serializable {
    
    /**
     * The int fields have the same types as the pass, level, start time and duration parameters of
     * BestWayManager.retrieveBestWay, and the point ids are strings as there.
     */
    private int      passId;
    private int      skiLevel;
    private int      startTime;
    private int      tripDuration;

    private String   endPointId;
    private String   startPointId;
    /**
     * Names are kept alongside the ids so the ids are not needed to show a label.
     */
    private String   endPointName;
    private String   passName;
    private String   startPointName;
    
    /**
     * Leaves every int at 0 and every string at null until its setter is called.
     */
    public UserPref() {
        
    }

    public int getPassId() {
        return this.passId;
    }

    public void setPassId(final int passId) {
        this.passId = passId;
    }

    public int getSkiLevel() {
        return this.skiLevel;
    }

    public void setSkiLevel(final int skiLevel) {
        this.skiLevel = skiLevel;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(final int startTime) {
        this.startTime = startTime;
    }

    public int getTripDuration() {
        return this.tripDuration;
    }

    public void setTripDuration(final int tripDuration) {
        this.tripDuration = tripDuration;
    }

    public String getEndPointId() {
        return this.endPointId;
    }

    public void setEndPointId(final String endPointId) {
        this.endPointId = endPointId;
    }

    public String getStartPointId() {
        return this.startPointId;
    }

    public void setStartPointId(final String startPointId) {
        this.startPointId = startPointId;
    }

    public String getEndPointName() {
        return this.endPointName;
    }

    public void setEndPointName(final String endPointName) {
        this.endPointName = endPointName;
    }

    public String getPassName() {
        return this.passName;
    }

    public void setPassName(final String passName) {
        this.passName = passName;
    }

    public String getStartPointName() {
        return this.startPointName;
    }

    public void setStartPointName(final String startPointName) {
        this.startPointName = startPointName;
    }
    
}
