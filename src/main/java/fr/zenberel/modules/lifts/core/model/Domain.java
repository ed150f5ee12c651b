/*
 * Snapshot of a domain: the time the information applies to, a list of State groups, and opened
 * and total counts for slopes and lifts held as nullable Longs. getComponents flattens every
 * state's lifts, ways and links into one list for callers that handle them alike. The copy
 * constructor deep-copies the states through State's own copy constructor.
 */
package fr.zenberel.modules.lifts.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class Domain implements Serializable {
    private DateTime dateInfo;

    private List<State> states;

    /**
     * These counts are null when they are not supplied, as after the no-argument constructor.
     */
    private Long slopesOpened;
    private Long slopesTotal;
    private Long skiliftOpened;
    private Long skiliftTotal;

    public Domain(DateTime dateInfo, List<State> states,
                  Long slopesOpened, Long slopesTotal, Long skiliftOpened, Long skiliftTotal) {

        this.dateInfo = dateInfo;
        this.states = states;
        this.slopesOpened = slopesOpened;
        this.slopesTotal = slopesTotal;
        this.skiliftOpened = skiliftOpened;
        this.skiliftTotal = skiliftTotal;
    }

    public Domain(Domain domain) {
        this.dateInfo = domain.getDateInfo();
        // Each State is deep-copied through State(State). The source must have a non-null state
        // list, or the loop throws.
        this.states = new ArrayList<State>();
        for(State state : domain.getStates()) {
            this.states.add(new State(state));
        }
    }

    public Domain() {
    }

    public Long getSlopesOpened() {
        return slopesOpened;
    }

    public void setSlopesOpened(Long slopesOpened) {
        this.slopesOpened = slopesOpened;
    }

    public Long getSlopesTotal() {
        return slopesTotal;
    }

    public void setSlopesTotal(Long slopesTotal) {
        this.slopesTotal = slopesTotal;
    }

    public Long getSkiliftOpened() {
        return skiliftOpened;
    }

    public void setSkiliftOpened(Long skiliftOpened) {
        this.skiliftOpened = skiliftOpened;
    }

    public Long getSkiliftTotal() {
        return skiliftTotal;
    }

    public void setSkiliftTotal(Long skiliftTotal) {
        this.skiliftTotal = skiliftTotal;
    }

    public DateTime getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateTime dateInfo) {
        this.dateInfo = dateInfo;
    }

    public List<State> getStates() {
        return states;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }

    /**
     * Builds a new list on each call, state by state: lifts first, then ways, then links. The
     * elements are the same objects the states hold, not copies, so changing one changes the
     * domain. Two states each holding 2 lifts, 1 way and 0 links give 6 entries in the order L, L,
     * W, L, L, W. This needs non-null states and non-null inner lists.
     */
    public List<BaseStationComponent> getComponents() {
        List<BaseStationComponent> components = new ArrayList<BaseStationComponent>();
        for (State state : this.states) {
            Iterator iterator = state.getLifts().iterator();

            Lift lift;
            while (iterator.hasNext()) {
                lift = (Lift) iterator.next();
                components.add(lift);
            }

            iterator = state.getWays().iterator();

            while (iterator.hasNext()) {
                Way way = (Way) iterator.next();
                components.add(way);
            }

            iterator = state.getLinks().iterator();

            while (iterator.hasNext()) {
                Link link = (Link) iterator.next();
                components.add(link);
            }
        }

        return components;
    }
}
