/*
 * Holds the data shared by every station element that extends it (lifts, ways and links): its
 * WayState, ids, lengths and altitudes, hour strings, two timestamps, a list of Plage ranges and
 * two map points. It is Serializable so whole object graphs can be passed or stored in one piece.
 * The copy constructor gives an independent snapshot: ints, strings and dates are copied as values
 * or shared references, while each range is copied into a new list. stationName is not filled by
 * the full constructor and must be set afterwards.
 */
package fr.zenberel.modules.lifts.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class BaseStationComponent implements Serializable {
    protected String nom;

    protected WayState etat;

    protected int entId;

    protected int sctId;

    protected int pagId;

    protected int prlId;

    protected String msg;

    protected int longueur;

    protected int altDepart;

    protected int altArrivee;

    protected int denivele;

    protected String exposition; // N,...

    protected String heureDeb;

    protected String heureFin;

    protected String heureDebMod;

    protected String heureFinMod;

    protected String heureDebDec;

    protected String heureFinDec;

    protected DateTime dateEtat;

    protected DateTime dateMaj;

    protected List<Plage> plages;

    /**
     * Only setStationName gives this a value. Link overrides the accessors and keeps the name in
     * its own field.
     */
    private String stationName;

    /**
     * Leaves every field at its Java default (null references, zero ints), including plages, which
     * the copy constructor then treats as an empty list.
     */
    public BaseStationComponent() {
    }

    /**
     * Stores every argument as given, with no validation, and keeps the plages list by reference.
     */
    public BaseStationComponent(String nom, WayState etat, int entId, int sctId, int pagId, int prlId, String msg,
            int longueur, int altDepart, int altArrivee, int denivele, String exposition,
            String heureDeb, String heureFin, String heureDebMod, String heureFinMod, String heureDebDec, String heureFinDec,
            DateTime dateEtat, DateTime dateMaj, List<Plage> plages) {

        this.nom = nom;
        this.etat = etat;
        this.entId = entId;
        this.sctId = sctId;
        this.pagId = pagId;
        this.prlId = prlId;
        this.msg = msg;
        this.longueur = longueur;
        this.altDepart = altDepart;
        this.altArrivee = altArrivee;
        this.denivele = denivele;
        this.exposition = exposition;
        this.heureDeb = heureDeb;
        this.heureFin = heureFin;
        this.heureDebMod = heureDebMod;
        this.heureFinMod = heureFinMod;
        this.heureDebDec = heureDebDec;
        this.heureFinDec = heureFinDec;
        this.dateEtat = dateEtat;
        this.dateMaj = dateMaj;
        this.plages = plages;
        stationName = null;
    }

    /**
     * Reads the source through its getters, so a subclass that overrides one, as Link does for
     * getStationName, supplies the value copied here.
     */
    public BaseStationComponent(BaseStationComponent baseStationComponent) {
        this.nom = baseStationComponent.getNom();
        this.etat = baseStationComponent.getEtat();
        this.entId = baseStationComponent.getEntId();
        this.sctId = baseStationComponent.getSctId();
        this.pagId = baseStationComponent.getPagId();
        this.prlId = baseStationComponent.getPrlId();
        this.msg = baseStationComponent.getMsg();
        this.longueur = baseStationComponent.getLongueur();
        this.altDepart = baseStationComponent.getAltDepart();
        this.altArrivee = baseStationComponent.getAltArrivee();
        this.denivele = baseStationComponent.getDenivele();
        this.exposition = baseStationComponent.getExposition();
        this.heureDeb = baseStationComponent.getHeureDeb();
        this.heureFin = baseStationComponent.getHeureFin();
        this.heureDebMod = baseStationComponent.getHeureDebMod();
        this.heureFinMod = baseStationComponent.getHeureFinMod();
        this.heureDebDec = baseStationComponent.getHeureDebDec();
        this.heureFinDec = baseStationComponent.getHeureFinDec();
        // Joda DateTime is immutable, so sharing these instances between the original and the copy
        // cannot leak changes.
        this.dateEtat = baseStationComponent.getDateEtat();
        this.dateMaj = baseStationComponent.getDateMaj();
        // A new list is always created and each Plage is copied, so adding, removing or editing
        // ranges on the copy never touches the source.
        this.plages = new ArrayList<Plage>();
        this.stationName = baseStationComponent.getStationName();
        // A null plages list in the source, as after the no-argument constructor, leaves the
        // copy's list empty.
        if (baseStationComponent.getPlages() != null) {
            for (Plage plage : baseStationComponent.getPlages()) {
                this.plages.add(new Plage(plage));
            }
        }
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(final String stationName) {
        this.stationName = stationName;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public WayState getEtat() {
        return etat;
    }

    public void setEtat(WayState etat) {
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

    public int getLongueur() {
        return longueur;
    }

    public void setLongueur(int longueur) {
        this.longueur = longueur;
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
     * Returns the live list, not a copy, and it may be null after the no-argument constructor.
     */
    public List<Plage> getPlages() {
        return plages;
    }

    /**
     * Stores the given list as is, so later changes the caller makes to that list show through
     * this object.
     */
    public void setPlages(List<Plage> plages) {
        this.plages = plages;
    }

    /**
     * Two map points, A and B, in integer coordinates. They default to 0 and are set only through
     * the setters below.
     */
    private int xA;
    private int yA;
    private int xB;
    private int yB;

    public int getxA() {
        return xA;
    }

    public void setxA(int xA) {
        this.xA = xA;
    }

    public int getyA() {
        return yA;
    }

    public void setyA(int yA) {
        this.yA = yA;
    }

    public int getxB() {
        return xB;
    }

    public void setxB(int xB) {
        this.xB = xB;
    }

    public int getyB() {
        return yB;
    }

    public void setyB(int yB) {
        this.yB = yB;
    }

	/**
	 * True only when the state is WayState.OPEN. A null state counts as not open.
	 */
	public boolean isOpen(){
		return etat != null && etat == WayState.OPEN;
	}
}
