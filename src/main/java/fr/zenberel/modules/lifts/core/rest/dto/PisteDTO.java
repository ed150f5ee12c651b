/*
 * Holds one slope inside a state entry. It has the shared identity fields (name, state, station,
 * sector, lift group and index in group, message) and slope data such as level, maintenance text
 * and number, length, surface, start and end altitude, elevation, exposition and type. It also has
 * three hour pairs, two Joda timestamps and its time slots. It is a passive holder: Jackson
 * creates it empty and fills it through setters, or reads it through getters, under the English
 * keys named by the annotations. No method derives one value from another, and every getter
 * returns exactly what was last set.
 */
package fr.zenberel.modules.lifts.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public class PisteDTO {

    @JsonProperty("name")
	private String nom;
    @JsonProperty("state")
    private String etat;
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
    @JsonProperty("level")
    private String niveau;
    /**
     * Maintenance arrives as two separate values, a text under "maintenance" and an int under
     * "maintenanceId". The class does not keep them in step, so changing one leaves the other as
     * it was.
     */
    @JsonProperty("maintenance")
    private String entretienTxt;
    @JsonProperty("maintenanceId")
    private int entretienNum;
    /**
     * Length, surface and the three altitude figures are ints with no unit or range checks, and
     * any missing key deserializes to 0.
     */
    @JsonProperty("length")
    private int longueur;
    /**
     * surface has no annotation, so its JSON key is the getter-derived "surface"; the same holds
     * for exposition and type further down.
     */
    private int surface;
    @JsonProperty("startAltitude")
    private int altDepart;
    @JsonProperty("endAltitude")
    private int altArrivee;
    /**
     * Elevation is stored as received, not computed from the two altitudes. With startAltitude
     * 2100 and endAltitude 1800 it is still whatever value was passed, so all three can be set
     * independently.
     */
    @JsonProperty("elevation")
    private int denivele;
    /**
     * Hours are strings in three pairs (regular, updated, offbeat). Nothing parses them or checks
     * that a start comes before its end.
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
     * How these Joda timestamps are written to JSON depends on the ObjectMapper's configuration,
     * not on this class.
     */
    @JsonProperty("stateDate")
    private DateTime dateEtat;
    @JsonProperty("updatedDate")
    private DateTime dateMaj;
    private String exposition;
    @JsonProperty("slots")
    private List<PlageDTO> plages;
    private String type;

    /**
     * Takes 26 positional arguments. They contain runs of same-typed values: four ids, six ints
     * from entretienNum to denivele, and six hour strings. A swap within a run still compiles, so
     * callers must keep this exact order. Note that exposition and type come after the timestamps
     * here, not beside the other descriptive strings.
     */
    public PisteDTO(String nom, String etat, int entId, int sctId, int pagId, int prlId, String msg, String niveau, String entretienTxt, int entretienNum, int longueur, int surface, int altDepart, 
    		int altArrivee, int denivele, String heureDeb, String heureFin, String heureDebMod, String heureFinMod , String heureDebDec, String heureFinDec, 
    		DateTime dateEtat, DateTime dateMaj, String exposition, List<PlageDTO> plages, String type) {
        this.nom = (nom);
        this.etat = (etat);
        this.entId = (entId);
        this.sctId = (sctId);
        this.pagId = (pagId);
        this.prlId = (prlId);
        this.msg = (msg);
        this.niveau = (niveau);
        this.entretienTxt = entretienTxt;
        this.entretienNum = entretienNum;
        this.longueur = (longueur);
        this.surface = (surface);
        this.altDepart = (altDepart);
        this.altArrivee = (altArrivee);
        this.denivele = (denivele);
        this.heureDeb = (heureDeb);
        this.heureFin = (heureFin);
        this.heureDebMod = (heureDebMod);
        this.heureFinMod = (heureFinMod);
        this.heureDebDec = (heureDebDec);
        this.heureFinDec = (heureFinDec);
        this.dateEtat = (dateEtat);
        this.dateMaj = (dateMaj);
        this.exposition = (exposition);
        // The slot list is stored by reference, so later changes to the caller's list are visible
        // through getPlages.
        this.plages = (plages);
        this.type = type;
    }
    
    /**
     * Jackson needs this empty constructor for default deserialization. Int fields start at 0 and
     * object fields at null until set.
     */
    public PisteDTO()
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
    
    public String getNiveau() {
        return niveau;
    }

    public void setNiveau(String niveau) {
        this.niveau = niveau;
    }
    
    public String getEntretienTxt() {
        return entretienTxt;
    }

    public void setEntretienTxt(String entretienTxt) {
        this.entretienTxt = entretienTxt;
    }
    
    public int getEntretienNum() {
        return entretienNum;
    }

    public void setEntretienNum(int entretienNum) {
        this.entretienNum = entretienNum;
    }

    public int getLongueur() {
        return longueur;
    }

    public void setLongueur(int longueur) {
        this.longueur = longueur;
    }

    public int getSurface() {
        return surface;
    }

    public void setSurface(int surface) {
        this.surface = surface;
    }

    public int getAltDepart() {
        return altDepart;
    }

    public void setAltDepart(int altDepart) {
        this.altDepart = altDepart;
    }

    public int getAltArrivee() {
        return altArrivee;
    }

    public void setAltArrivee(int altArrivee) {
        this.altArrivee = altArrivee;
    }

    public int getDenivele() {
        return denivele;
    }

    public void setDenivele(int denivele) {
        this.denivele = denivele;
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

    public String getExposition() {
        return exposition;
    }

    public void setExposition(String exposition) {
        this.exposition = exposition;
    }

    public List<PlageDTO> getPlages() {
        return plages;
    }

    public void setPlages(List<PlageDTO> plages) {
        this.plages = plages;
    }

    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
}
