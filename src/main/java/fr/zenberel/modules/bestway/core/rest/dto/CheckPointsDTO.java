/*
 * A mutable bean with setters so the JSON converter can fill it. start and stop reuse Step, but
 * CheckPointConverter reads only their name and hour.
 */
package fr.zenberel.modules.bestway.core.rest.dto;

import java.util.List;

/**
 * The best way as the itinerary service sends it: where it starts and ends (name, time in
 * minutes since midnight) and the slopes and lifts in between, in order, e.g.
 * {"start":{"name":"Caisses","hour":540},"stop":{"name":"Caisses","hour":610},
 *  "steps":[{"subPathId":3,"name":"Roc Noir","hour":548,"elementType":"SLOPE","type":"A","level":"N"}]}
 */
public class CheckPointsDTO {

    private Step start;
    private Step stop;
    /**
     * Null when the answer has no steps; CheckPointConverter then treats it as empty.
     */
    private List<Step> steps;

    public Step getStart() {
        return start;
    }

    public void setStart(Step start) {
        this.start = start;
    }

    public Step getStop() {
        return stop;
    }

    public void setStop(Step stop) {
        this.stop = stop;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    /** A place of the way and when it is reached. */
    public static class Step {
        /**
         * subPathId and hour are ints, so when the JSON leaves them out they read 0, the same as
         * the start and the arrival.
         */
        private int subPathId;
        private String name;
        /**
         * Minutes since midnight: 610 is 10:10.
         */
        private int hour;
        /**
         * elementType, type and level stay null when absent from the JSON.
         */
        private String elementType;
        private String type;
        private String level;

        public int getSubPathId() {
            return subPathId;
        }

        public void setSubPathId(int subPathId) {
            this.subPathId = subPathId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public String getElementType() {
            return elementType;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
