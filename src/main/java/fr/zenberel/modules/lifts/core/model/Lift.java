/*
 * A lift element that adds duree, vitesse, attente, debit, capacite and a LiftType to the shared
 * component fields. The full constructor passes the common fields to the superclass unchanged. The
 * copy constructor relies on the superclass copy for those fields, including a fresh list of
 * ranges, and then copies its own.
 */
package fr.zenberel.modules.lifts.core.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class Lift extends BaseStationComponent implements Serializable {
    private int duree;
    /**
     * vitesse and capacite are kept as text, not numbers, so no parsing or arithmetic is done on
     * them here.
     */
    private String vitesse;
    private int attente;
    private int debit;
    private String capacite;
    private LiftType type;

    public Lift() {

    }

    public Lift(String nom, WayState etat, int entId, int sctId, int pagId, int prlId, String msg, int longueur,
                int altDepart, int altArrivee, int denivele, String exposition,
                String heureDeb, String heureFin, String heureDebMod, String heureFinMod, String heureDebDec, String heureFinDec, DateTime dateEtat, DateTime dateMaj, List<Plage> plages,
                int duree, String vitesse, int attente, int debit, String capacite, LiftType type) {
        super(nom, etat, entId, sctId, pagId, prlId, msg, longueur, altDepart, altArrivee, denivele, exposition,
                heureDeb, heureFin, heureDebMod, heureFinMod, heureDebDec, heureFinDec, dateEtat, dateMaj, plages);
        this.duree = duree;
        this.vitesse = vitesse;
        this.attente = attente;
        this.debit = debit;
        this.capacite = capacite;
        this.type = type;
    }

    /**
     * super(lift) must come first. It copies the base fields and builds new Plage copies, which
     * leaves only the six Lift fields. Those are ints, immutable strings or an enum constant, so
     * sharing them links nothing mutable.
     */
    public Lift(Lift lift) {
        super(lift);
        this.duree = lift.getDuree();
        this.vitesse = lift.getVitesse();
        this.attente = lift.getAttente();
        this.debit = lift.getDebit();
        this.capacite = lift.getCapacite();
        this.type = lift.getType();
    }

    public LiftType getType() {
        return type;
    }

    public void setType(LiftType type) {
        this.type = type;
    }

    public String getCapacite() {
        return capacite;
    }

    public void setCapacite(String capacite) {
        this.capacite = capacite;
    }

    public int getDuree() {
        return duree;
    }

    public void setDuree(int duree) {
        this.duree = duree;
    }

    public String getVitesse() {
        return vitesse;
    }

    public void setVitesse(String vitesse) {
        this.vitesse = vitesse;
    }

    public int getAttente() {
        return attente;
    }

    public void setAttente(int attente) {
        this.attente = attente;
    }

    public int getDebit() {
        return debit;
    }

    public void setDebit(int debit) {
        this.debit = debit;
    }
}
