/*
 * Holds one time slot, identified by three int ids (station under "stationId", period and slot)
 * with start and end hours kept as strings. Lifts, slopes and links each hold a list of these
 * under "slots".
 */
package fr.zenberel.modules.lifts.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlageDTO {


    /**
     * Jackson renames endId to "stationId" in JSON, while getEndId and setEndId keep the Java
     * name. Any id missing from the input becomes 0.
     */
    @JsonProperty("stationId")
    private int endId;
    @JsonProperty("periodId")
    private int prdId;
    @JsonProperty("slotId")
    private int pghId;
    @JsonProperty("startHour")
    private String heureDebut;
    @JsonProperty("endHour")
    private String heureFin;

    public PlageDTO(int endId, int prdId, int pghId, String heureDebut, String heureFin) {
        this.endId = (endId);
        this.prdId = (prdId);
        this.pghId = (pghId);
        this.heureDebut = (heureDebut);
        this.heureFin = (heureFin);
    }

    public PlageDTO()
    {}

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
