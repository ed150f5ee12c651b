/*
 * Holds one link inside a state entry. It carries the same identity and schedule fields as lifts
 * and slopes but none of their physical measures: name and state text, four numeric ids, a
 * message, three pairs of start and end hours, two Joda timestamps and a list of time slots.
 * Jackson builds it through the no-argument constructor and setters, or reads it via getters,
 * renaming each French field to the English key in its annotation. The hours stay plain strings,
 * so this class does no parsing or format checking.
 */
package fr.zenberel.modules.lifts.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public class LiasonDTO {

    @JsonProperty("name")
	private String nom;
    @JsonProperty("state")
    private String etat;
    /**
     * The four ids locate the link by station, sector, lift group and index within that group. As
     * ints they default to 0 when the JSON key is absent.
     */
    @JsonProperty("stationId")
    private int entId;
    @JsonProperty("sectorId")
    private int sctId;
    @JsonProperty("liftGroupId")
    private int pagId;
    @JsonProperty("liftIdInGroup")
    private int prlId;
    @JsonProperty("message")
    private String msg;
    /**
     * Three hour pairs sit side by side with no rule linking them: plain (startHour/endHour),
     * updated and offbeat. Nothing here chooses between them or checks that a start precedes its
     * end.
     */
    @JsonProperty("startHour")
    private String heureDeb;
    @JsonProperty("endHour")
    private String heureFin;
    @JsonProperty("updatedStartHour")
    private String heureDebMod;
    @JsonProperty("updatedEndHour")
    private String heureFinMod;
    @JsonProperty("offbeatStartHour")
    private String heureDebDec;
    @JsonProperty("offbeatEndHour")
    private String heureFinDec;
    /**
     * These are Joda DateTime values. Their JSON form depends on how the ObjectMapper in use
     * handles Joda types; nothing in this class fixes a format.
     */
    @JsonProperty("stateDate")
    private DateTime dateEtat;
    @JsonProperty("updatedDate")
    private DateTime dateMaj;
    @JsonProperty("slots")
    private List<PlageDTO> plages;

    /**
     * Stores every argument as given, with no validation. The slot list is kept by reference, not
     * copied.
     */
    public LiasonDTO(String nom, String etat, int entId, int sctId, int pagId, int prlId, String msg, String heureDeb, String heureFin, String heureDebMod, String heureFinMod,  String heureDebDec, String heureFinDec, DateTime dateEtat, DateTime dateMaj, List<PlageDTO> plages) {
        this.nom = (nom);
        this.etat = (etat);
        this.entId = (entId);
        this.sctId = (sctId);
        this.pagId = (pagId);
        this.prlId = (prlId);
        this.msg = (msg);
        this.heureDeb = (heureDeb);
        this.heureFin = (heureFin);
        this.heureDebMod = (heureDebMod);
        this.heureFinMod = (heureFinMod);
        this.heureDebDec = (heureDebDec);
        this.heureFinDec = (heureFinDec);
        this.dateEtat = (dateEtat);
        this.dateMaj = (dateMaj);
        this.plages = (plages);
    }
    
    /**
     * Needed for Jackson's default deserialization, which instantiates an empty object and then
     * fills its properties. Fields absent from the JSON stay null or 0.
     */
    public LiasonDTO()
    {}


    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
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

    public int getPagId() {
        return pagId;
    }

    public void setPagId(int pagId) {
        this.pagId = pagId;
    }

    public int getPrlId() {
        return prlId;
    }

    public void setPrlId(int prlId) {
        this.prlId = prlId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHeureDeb() {
        return heureDeb;
    }

    public void setHeureDeb(String heureDeb) {
        this.heureDeb = heureDeb;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }

    public String getHeureDebMod() {
        return heureDebMod;
    }

    public void setHeureDebMod(String heureDebMod) {
        this.heureDebMod = heureDebMod;
    }

    public String getHeureFinMod() {
        return heureFinMod;
    }

    public void setHeureFinMod(String heureFinMod) {
        this.heureFinMod = heureFinMod;
    }

    public String getHeureDebDec() {
        return heureDebDec;
    }

    public void setHeureDebDec(String heureDebDec) {
        this.heureDebDec = heureDebDec;
    }

    public String getHeureFinDec() {
        return heureFinDec;
    }

    public void setHeureFinDec(String heureFinDec) {
        this.heureFinDec = heureFinDec;
    }

    public DateTime getDateEtat() {
        return dateEtat;
    }

    public void setDateEtat(DateTime dateEtat) {
        this.dateEtat = dateEtat;
    }

    public DateTime getDateMaj() {
        return dateMaj;
    }

    public void setDateMaj(DateTime dateMaj) {
        this.dateMaj = dateMaj;
    }

    public List<PlageDTO> getPlages() {
        return plages;
    }

    public void setPlages(List<PlageDTO> plages) {
        this.plages = plages;
    }

}
