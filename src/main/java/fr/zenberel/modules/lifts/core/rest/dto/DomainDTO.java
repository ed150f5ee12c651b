/*
 * Top-level JSON payload for a ski area snapshot: a date string, a list of per-sector states under
 * "states", and four opened/total counters for slopes and lifts. Jackson maps it to and from JSON
 * through the annotated names, the getters and setters, and the no-argument constructor. The
 * nested EtatDTO list carries the detailed lifts, slopes, links and their time slots.
 */
package fr.zenberel.modules.lifts.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DomainDTO {

	@JsonProperty("dateinfo")
    private String dateInfo;
	@JsonProperty("states")
    private List<EtatDTO> etatDTOs;
	
    /**
     * These four counters carry no annotation, so Jackson uses names taken from the getters, such
     * as "slopesOpened". Being Long, a key missing from the input leaves them null rather than 0.
     */
    private Long slopesOpened;
    private Long slopesTotal;
    private Long skiliftOpened;
    private Long skiliftTotal;

    public DomainDTO(String dateInfo, List<EtatDTO> etatDTOs, Long slopesOpened, Long slopesTotal, Long skiliftOpened, Long skiliftTotal) {
        this.dateInfo = dateInfo;
        this.etatDTOs = (etatDTOs);
        this.slopesOpened = (slopesOpened);
        this.slopesTotal = (slopesTotal);
        this.skiliftOpened = (skiliftOpened);
        this.skiliftTotal = (skiliftTotal);
    }


    /**
     * Jackson's default deserialization creates the object through this constructor and then fills
     * it; anything absent from the JSON stays null.
     */
    public DomainDTO()
    {}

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

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public List<EtatDTO> getEtatDTOs() {
        return etatDTOs;
    }

    public void setEtatDTOs(List<EtatDTO> etatDTOs) {
        this.etatDTOs = etatDTOs;
    }
}
