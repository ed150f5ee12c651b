/*
 * A named group of station elements with ids, bas and haut ints, an exposition string and separate
 * lists of lifts, ways and links. The full constructor keeps the given lists by reference. The
 * copy constructor creates new lists and copies every element through its own copy constructor, so
 * the copy can be changed without touching the source. Domain walks these three lists to flatten
 * its components.
 */
package fr.zenberel.modules.lifts.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class State implements Serializable {
    private String nom;

    private int entId;

    private int sctId;

    private int bas;

    private int haut;

    private String exposition;

    /**
     * These lists are package-private, so other classes in the model package can reach them
     * directly as well as through the getters.
     */
    List<Lift> lifts;

    List<Way> ways;

    List<Link> links;

    public State(String nom, int entId, int sctId, int bas, int haut, String exposition, List<Lift> lifts, List<Way> ways, List<Link> links) {
        this.nom = nom;
        this.entId = entId;
        this.sctId = sctId;
        this.bas = bas;
        this.haut = haut;
        this.exposition = exposition;
        this.lifts = lifts;
        this.ways = ways;
        this.links = links;
    }

    public State(State state) {
        this.nom = state.getNom();
        this.entId = state.getEntId();
        this.sctId = state.getSctId();
        this.bas = state.getBas();
        this.haut = state.getHaut();
        this.exposition = state.getExposition();
        // New lists are made even when the source list is null, so a copied State always has three
        // non-null lists, which Domain.getComponents needs. A null source list simply becomes an
        // empty one.
        this.lifts = new ArrayList<Lift>();
        this.ways = new ArrayList<Way>();
        this.links = new ArrayList<Link>();
        if (state.getLifts() != null) {
            // Each Lift goes through Lift(Lift), which also copies its Plage list, so the copy is
            // deep down to the ranges.
            for (Lift lift : state.getLifts()) {
                this.lifts.add(new Lift(lift));
            }
        }
        if (state.getWays() != null) {
            for (Way way : state.getWays()) {
                this.ways.add(new Way(way));
            }
        }
        if (state.getLinks() != null) {
            for (Link link : state.getLinks()) {
                this.links.add(new Link(link));
            }
        }
    }

    public State() {
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public int getSctId() {
        return sctId;
    }

    public void setSctId(int sctId) {
        this.sctId = sctId;
    }

    public int getBas() {
        return bas;
    }

    public void setBas(int bas) {
        this.bas = bas;
    }

    public int getHaut() {
        return haut;
    }

    public void setHaut(int haut) {
        this.haut = haut;
    }

    public String getExposition() {
        return exposition;
    }

    public void setExposition(String exposition) {
        this.exposition = exposition;
    }

    public List<Lift> getLifts() {
        return lifts;
    }

    public void setLifts(List<Lift> lifts) {
        this.lifts = lifts;
    }

    public List<Way> getWays() {
        return ways;
    }

    public void setWays(List<Way> ways) {
        this.ways = ways;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
