/*
 * A link element with no fields beyond the shared ones except its own stationName. It overrides
 * the accessors so the name is read from and written to this class's field instead of the
 * inherited one.
 */
package fr.zenberel.modules.lifts.core.model;

import java.util.List;

import org.joda.time.DateTime;

public class Link extends BaseStationComponent {
    private String stationName;

    public Link() {

    }

    public Link(String nom, WayState etat, int entId, int sctId, int pagId, int prlId, String msg, int longueur,
                int altDepart, int altArrivee, int denivele, String exposition,
                String heureDeb, String heureFin, String heureDebMod, String heureFinMod, String heureDebDec, String heureFinDec, DateTime dateEtat, DateTime dateMaj,
                List<Plage> plages) {

        super(nom, etat, entId, sctId, pagId, prlId, msg, longueur, altDepart, altArrivee, denivele, exposition,
                heureDeb, heureFin, heureDebMod, heureFinMod, heureDebDec, heureFinDec, dateEtat, dateMaj, plages);
    }

    public Link(Link link) {
        super(link);
        // super(link) already calls link.getStationName(), which dispatches to the override here,
        // so the inherited field also gets the name. This assignment fills Link's own field, which
        // the getter reads.
        stationName = link.getStationName();
    }

    @Override
    public String getStationName() {
        return stationName;
    }

    @Override
    public void setStationName(final String stationName) {
        this.stationName = stationName;
    }
}
