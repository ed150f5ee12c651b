/*
 * Holds one state entry of a domain for a single sector: its name, station and sector ids, a low
 * and a high value, an exposition text, and three lists of lifts, slopes and links. Jackson maps
 * the French field names to the English JSON keys given in the annotations. Each listed element
 * brings its own time slots.
 */
package fr.zenberel.modules.lifts.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EtatDTO {

    @JsonProperty("name")
	private String nom;
    @JsonProperty("stationId")
    private int entId;
    @JsonProperty("sectorId")
    private int sctId;
    /**
     * bas and haut are plain ints, so a payload without "low" or "high" leaves them at 0, which
     * cannot be told apart from a real 0.
     */
    @JsonProperty("low")
    private int bas;
    @JsonProperty("high")
    private int haut;
    /**
     * This field has no annotation, so it travels under the key "exposition" taken from its
     * getter.
     */
    private String exposition;
    /**
     * These three lists have package-level access, yet the annotation still renames each one to
     * its English key. The constructor stores the given list objects themselves, so later changes
     * to a passed list show through the getters.
     */
    @JsonProperty("skilifts")
    List<RemonteeDTO> remontees;
    @JsonProperty("slopes")
    List<PisteDTO> pistes;
    @JsonProperty("links")
    List<LiasonDTO> liasons;

 

    public EtatDTO(String nom, int entId, int sctId, int bas, int haut, String exposition, List<RemonteeDTO> remontees, List<PisteDTO> pistes, List<LiasonDTO> liasons) {
        this.nom = (nom);
        this.entId = (entId);
        this.sctId = (sctId);
        this.bas = (bas);
        this.haut = (haut);
        this.exposition = (exposition);
        this.remontees = (remontees);
        this.pistes = (pistes);
        this.liasons = (liasons);
    }
    
    public EtatDTO()
    {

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

    public List<RemonteeDTO> getRemontees() {
        return remontees;
    }

    public void setRemontees(List<RemonteeDTO> remontees) {
        this.remontees = remontees;
    }

    public List<PisteDTO> getPistes() {
        return pistes;
    }

    public void setPistes(List<PisteDTO> pistes) {
        this.pistes = pistes;
    }

    public List<LiasonDTO> getLiasons() {
        return liasons;
    }

    public void setLiasons(List<LiasonDTO> liasons) {
        this.liasons = liasons;
    }

}
