/*
 * One time range of a component, with three integer ids and start and end times held as strings.
 * BaseStationComponent keeps a list of these and uses the copy constructor to give each copy its
 * own instances.
 */
package fr.zenberel.modules.lifts.core.model;

import java.io.Serializable;

public class Plage implements Serializable {
    private int endId;

    private int prdId;

    private int pghId;

    /**
     * The times are kept as the text given, and nothing here parses them or checks their format.
     */
    private String heureDebut;

    private String heureFin;

    public Plage(int endId, int prdId, int pghId, String heureDebut, String heureFin) {
        this.endId = endId;
        this.prdId = prdId;
        this.pghId = pghId;
        this.heureDebut = heureDebut;
        this.heureFin = heureFin;
    }

    public Plage() {
    }

    /**
     * Copies field by field. Every field is an int or an immutable string, so the copy shares
     * nothing mutable with the source.
     */
    public Plage(Plage plage) {
        this.endId = plage.getEndId();
        this.prdId = plage.getPrdId();
        this.pghId = plage.getPghId();
        this.heureDebut = plage.getHeureDebut();
        this.heureFin = plage.getHeureFin();
    }

    public int getEndId() {
        return endId;
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public int getPrdId() {
        return prdId;
    }

    public void setPrdId(int prdId) {
        this.prdId = prdId;
    }

    public int getPghId() {
        return pghId;
    }

    public void setPghId(int pghId) {
        this.pghId = pghId;
    }

    public String getHeureDebut() {
        return heureDebut;
    }

    public void setHeureDebut(String heureDebut) {
        this.heureDebut = heureDebut;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }
}
