/*
 * A way element that adds a WayLevel niveau, an entretienTxt string, a WayEntretien value and a
 * WayType to the shared component fields. Domain.getComponents places ways after lifts and before
 * links within each state. Construction and copying follow the same pattern as Lift, with the
 * common fields going through the superclass.
 */
package fr.zenberel.modules.lifts.core.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class Way extends BaseStationComponent implements Serializable {
    private WayLevel niveau;

    private String entretienTxt;

    private WayEntretien entretien;

    private WayType type;

    public Way() {

    }

    /**
     * The third parameter is named endId here, but it is passed to the superclass in the entId
     * position.
     */
    public Way(String nom, WayState etat, int endId, int sctId, int pagId, int prlId, String msg, int longueur,
               int altDepart, int altArrivee, int denivele, String exposition,
               String heureDeb, String heureFin, String heureDebMod, String heureFinMod, String heureDebDec, String heureFinDec, DateTime dateEtat, DateTime dateMaj, List<Plage> plages,
               WayLevel niveau, String entretienTxt, WayEntretien entretien, WayType type) {

        super(nom, etat, endId, sctId, pagId, prlId, msg, longueur, altDepart, altArrivee, denivele, exposition,
                heureDeb, heureFin, heureDebMod, heureFinMod, heureDebDec, heureFinDec, dateEtat, dateMaj, plages);

        this.niveau = niveau;
        this.entretienTxt = entretienTxt;
        this.entretien = entretien;
        this.type = type;

    }

    public Way(Way way) {
        super(way);
        this.niveau = way.getNiveau();
        this.entretienTxt = way.getEntretienTxt();
        this.entretien = way.getEntretien();
        this.type = way.getType();
    }

    public WayLevel getNiveau() {
        return niveau;
    }

    public void setNiveau(WayLevel niveau) {
        this.niveau = niveau;
    }

    public String getEntretienTxt() {
        return entretienTxt;
    }

    public void setEntretienTxt(String entretienTxt) {
        this.entretienTxt = entretienTxt;
    }

    public WayEntretien getEntretien() {
        return entretien;
    }

    public void setEntretien(WayEntretien entretien) {
        this.entretien = entretien;
    }

    public WayType getType() {
        return type;
    }

    public void setType(WayType type) {
        this.type = type;
    }

    /**
     * True only when a level is set and its isUs() returns true. A null niveau gives false.
     */
    public boolean isUSStyle(){
        return niveau != null && niveau.isUs();
    }

    /**
     * Compares by identity, which is exact for enum constants. A null entretien gives false.
     */
    public boolean isGroomed(){
        return entretien == WayEntretien.GROOMED;
    }
}
