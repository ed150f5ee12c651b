/*
 * Holds one ski lift inside a state entry. Besides the identity fields it shares with slopes and
 * links (name, state, station, sector, lift group and index in group, message), it carries lift
 * figures: wait, length, duration, debit, altitudes, elevation, speed, capacity, exposition and
 * type. It also has three hour pairs, two Joda timestamps and its time slots. Jackson creates it
 * through the empty constructor and fills it via setters, or serializes it through getters, under
 * the English keys the annotations give. Nothing is computed: every getter hands back the value
 * last stored.
 */
package fr.zenberel.modules.lifts.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public class RemonteeDTO {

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
    /**
     * Wait, length and duration are ints with no unit fixed here. A key absent from the JSON
     * yields 0, which is indistinguishable from a real zero.
     */
    @JsonProperty("wait")
    private int attente;
    @JsonProperty("length")
    private int longueur;
    @JsonProperty("duration")
    private int duree;
    /**
     * debit, exposition and type have no annotation, so their JSON keys come from the getter
     * names: "debit", "exposition" and "type".
     */
    private int debit;
    @JsonProperty("startAltitude")
    private int altDepart;
    @JsonProperty("endAltitude")
    private int altArrivee;
    /**
     * Elevation is independent of the two altitudes, since nothing subtracts one from the other. A
     * lift sent with startAltitude 1500, endAltitude 2300 and elevation 0 keeps elevation 0.
     */
    @JsonProperty("elevation")
    private int denivele;
    /**
     * Speed and capacity are strings, unlike the numeric measures above, so any unit or formatting
     * in the source text passes through untouched.
     */
    @JsonProperty("speed")
    private String vitesse;
    @JsonProperty("capacity")
    private String capacite;
    private String exposition;
    /**
     * Regular, updated and offbeat hour pairs are stored side by side as strings. No method picks
     * between them or validates their order.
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
     * How these Joda timestamps appear in JSON depends on the ObjectMapper configuration, not on
     * this class.
     */
    @JsonProperty("stateDate")
    private DateTime dateEtat;
    @JsonProperty("updatedDate")
    private DateTime dateMaj;
    /**
     * Slots reuse PlageDTO, the same element type that slopes and links use under "slots".
     */
    @JsonProperty("slots")
    private List<PlageDTO> plages;
    private String type;


    /**
     * Takes 27 arguments in field order, with type last. Long runs of same-typed parameters (the
     * int ids and measures, then nine consecutive strings from vitesse to heureFinDec) let a
     * swapped pair compile, so keep the order exact. Every value, including the slot list, is
     * stored as given, without copying or checks.
     */
    public RemonteeDTO(String nom, String etat, int entId, int sctId, int pagId, int prlId, String msg, int attente, int longueur, int duree, int debit, int altDepart, int altArrivee, int denivele, String vitesse, String capacite, String exposition, String heureDeb, String heureFin, String heureDebMod, String heureFinMod ,String heureDebDec, String heureFinDec, DateTime dateEtat, DateTime dateMaj, List<PlageDTO> plages, String type) {
        this.nom = (nom);
        this.etat = (etat);
        this.entId = (entId);
        this.sctId = (sctId);
        this.pagId = (pagId);
        this.prlId = (prlId);
        this.msg = (msg);
        this.attente = (attente);
        this.longueur = (longueur);
        this.duree = (duree);
        this.debit = (debit);
        this.altDepart = (altDepart);
        this.altArrivee = (altArrivee);
        this.denivele = (denivele);
        this.vitesse = (vitesse);
        this.capacite = (capacite);
        this.exposition = (exposition);
        this.heureDeb = (heureDeb);
        this.heureFin = (heureFin);
        this.heureDebMod = (heureDebMod);
        this.heureFinMod = (heureFinMod);
        this.heureDebDec = (heureDebDec);
        this.heureFinDec = (heureFinDec);
        this.dateEtat = (dateEtat);
        this.dateMaj = (dateMaj);
        this.plages = (plages);
        this.type = type;

    }
    
    /**
     * Used by Jackson's default deserialization. Ints start at 0 and references at null until the
     * matching setters run.
     */
    public RemonteeDTO()
    {}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public int getAttente() {
        return attente;
    }

    public void setAttente(int attente) {
        this.attente = attente;
    }

    public int getLongueur() {
        return longueur;
    }

    public void setLongueur(int longueur) {
        this.longueur = longueur;
    }

    public int getDuree() {
        return duree;
    }

    public void setDuree(int duree) {
        this.duree = duree;
    }

    public int getDebit() {
        return debit;
    }

    public void setDebit(int debit) {
        this.debit = debit;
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

    public String getVitesse() {
        return vitesse;
    }

    public void setVitesse(String vitesse) {
        this.vitesse = vitesse;
    }

    public String getCapacite() {
        return capacite;
    }

    public void setCapacite(String capacite) {
        this.capacite = capacite;
    }

    public String getExposition() {
        return exposition;
    }

    public void setExposition(String exposition) {
        this.exposition = exposition;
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

    /**
     * Returns the stored list itself, so a caller that modifies it changes this lift's slots.
     */
    public List<PlageDTO> getPlages() {
        return plages;
    }

    public void setPlages(List<PlageDTO> plages) {
        this.plages = plages;
    }

}
