/*
 * Turns the web service's DomainDTO tree into the module's model. fromDTO builds a Domain from the
 * date and the slope and lift counts, then turns each EtatDTO into a State. The slopes, lifts and
 * links of a State become Way, Lift and Link objects, each with its own list of Plage. Text codes
 * become enum constants through EnumUtils.fromKey, matched against each enum's getKey value.
 * Nested lists that are null in the DTO leave the model list empty, while the top-level state list
 * must be present.
 */
package fr.zenberel.modules.lifts.core.rest.converter;

import fr.zenberel.modules.common.rest.converter.BaseConverter;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.model.Lift;
import fr.zenberel.modules.lifts.core.model.LiftType;
import fr.zenberel.modules.lifts.core.model.Link;
import fr.zenberel.modules.lifts.core.model.Plage;
import fr.zenberel.modules.lifts.core.model.State;
import fr.zenberel.modules.lifts.core.model.Way;
import fr.zenberel.modules.lifts.core.model.WayEntretien;
import fr.zenberel.modules.lifts.core.model.WayLevel;
import fr.zenberel.modules.lifts.core.model.WayState;
import fr.zenberel.modules.lifts.core.model.WayType;
import fr.zenberel.modules.lifts.core.rest.dto.DomainDTO;
import fr.zenberel.modules.lifts.core.rest.dto.EtatDTO;
import fr.zenberel.modules.lifts.core.rest.dto.LiasonDTO;
import fr.zenberel.modules.lifts.core.rest.dto.PisteDTO;
import fr.zenberel.modules.lifts.core.rest.dto.PlageDTO;
import fr.zenberel.modules.lifts.core.rest.dto.RemonteeDTO;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;

@EBean
public class Converter extends BaseConverter<Domain, DomainDTO> {

    /**
     * Converter_ depends on this no-argument constructor through its implicit super() call.
     */
    public Converter() {
    }

    @Override
    public Domain fromDTO(final DomainDTO domainDTO) {
        // A null dateInfo gives a null DateTime, and any other value is handed to Joda's DateTime
        // constructor. getEtatDTOs() is dereferenced here to presize the list without a null
        // check, so a DTO without that list throws a NullPointerException. The four counts pass
        // through unchanged.
        final Domain domain = new Domain(domainDTO.getDateInfo() != null ? new DateTime(domainDTO.getDateInfo()) : null,
                new ArrayList<State>(domainDTO.getEtatDTOs().size()), domainDTO.getSlopesOpened(), domainDTO.getSlopesTotal(),
                                         domainDTO.getSkiliftOpened(), domainDTO.getSkiliftTotal());
        // States are appended in DTO order, so the Domain keeps the order the server sent.
        for (final EtatDTO etatDTO : domainDTO.getEtatDTOs()) {
            domain.getStates().add(fromStateDTO(etatDTO));
        }
        return domain;
    }

    /**
     * Converti un {@link EtatDTO} en State.
     *
     * @param etatDTO le {@link EtatDTO} à convertir.
     * @return un objet {@link State}.
     */
    private State fromStateDTO(final EtatDTO etatDTO) {
        // The three lists start empty and are filled below in this order: slopes, then lifts, then
        // links. A State therefore never holds a null list.
        final State state = new State(etatDTO.getNom(), etatDTO.getEntId(), etatDTO.getSctId(), etatDTO.getBas(), etatDTO.getHaut(),
                        etatDTO.getExposition(), new ArrayList<Lift>(),
                        new ArrayList<Way>(), new ArrayList<Link>());
        if (etatDTO.getPistes() != null) {
            for (final PisteDTO pisteDTO : etatDTO.getPistes()) {
                state.getWays().add(fromWayDTO(pisteDTO));
            }
        }

        if (etatDTO.getRemontees() != null) {
            for (final RemonteeDTO remonteeDTO : etatDTO.getRemontees()) {
                state.getLifts().add(fromLiftDTO(remonteeDTO));
            }
        }

        if (etatDTO.getLiasons() != null) {
            for (final LiasonDTO liasonDTO : etatDTO.getLiasons()) {
                state.getLinks().add(fromLiasonDTO(liasonDTO));
            }
        }

        return state;
    }

    /**
     * Converti une piste.
     *
     * @param pisteDTO la piste à convertir.
     * @return Way représentant la conversion.
     */
    private Way fromWayDTO(final PisteDTO pisteDTO) {
        // The constructor arguments are positional and must follow the Way constructor exactly.
        // The level code works like this: "B" gives BLUE and "DBD" gives US_DOUBLE_LACK_DIAMOND.
        // The maintenance number is turned into text first, so 1 becomes "1" and matches GROOMED.
        // A type of "DH" gives VTT_DECSENT.
        final Way way = new Way(pisteDTO.getNom(), EnumUtils.fromKey(WayState.values(), pisteDTO.getEtat()), pisteDTO.getEntId(), pisteDTO
                        .getSctId(), pisteDTO.getPagId(), pisteDTO.getPrlId(), pisteDTO.getMsg(), pisteDTO.getLongueur(), pisteDTO.getAltDepart(),
                pisteDTO.getAltArrivee(), pisteDTO.getDenivele(), pisteDTO.getExposition(), pisteDTO.getHeureDeb(), pisteDTO.getHeureFin(),
                pisteDTO.getHeureDebMod(), pisteDTO.getHeureFinMod(), pisteDTO.getHeureDebDec(), pisteDTO.getHeureFinDec(),
                pisteDTO.getDateEtat(), pisteDTO.getDateMaj(), new ArrayList<Plage>(), EnumUtils.fromKey(WayLevel.values(), pisteDTO.getNiveau()),
                pisteDTO.getEntretienTxt(), EnumUtils.fromKey(WayEntretien.values(), String.valueOf(pisteDTO.getEntretienNum())),
                EnumUtils.fromKey(WayType.values(), pisteDTO.getType()));

        // Time ranges are copied only when the DTO has a list. Otherwise the Way keeps its empty
        // list.
        if (pisteDTO.getPlages() != null) {
            for (final PlageDTO plageDTO : pisteDTO.getPlages()) {
                way.getPlages().add(fromPlageDTO(plageDTO));
            }
        }

        return way;
    }

    /**
     * Converti une remontée.
     *
     * @param remonteeDTO la remontée à convertir.
     * @return Lift représentant la conversion.
     */
    private Lift fromLiftDTO(final RemonteeDTO remonteeDTO) {
        // Reuses WayState for lift state, so lifts take the same O/F/P/H/HP codes as slopes. After
        // the shared fields it adds duration, speed, wait, throughput and capacity, and the
        // LiftType read from the type code.
        final Lift lift = new Lift(remonteeDTO.getNom(), EnumUtils.fromKey(WayState.values(), remonteeDTO.getEtat()), remonteeDTO.getEntId(),
                remonteeDTO.getSctId(), remonteeDTO.getPagId(), remonteeDTO.getPrlId(), remonteeDTO.getMsg(), remonteeDTO.getLongueur(),
                remonteeDTO.getAltDepart(), remonteeDTO.getAltArrivee(), remonteeDTO.getDenivele(), remonteeDTO.getExposition(),
                remonteeDTO.getHeureDeb(), remonteeDTO.getHeureFin(), remonteeDTO.getHeureDebMod(), remonteeDTO.getHeureFinMod(),
                remonteeDTO.getHeureDebDec(), remonteeDTO.getHeureFinDec(), remonteeDTO.getDateEtat(), remonteeDTO.getDateMaj(),
                new ArrayList<Plage>(), remonteeDTO.getDuree(), remonteeDTO.getVitesse(), remonteeDTO.getAttente(), remonteeDTO.getDebit(),
                remonteeDTO.getCapacite(), EnumUtils.fromKey(LiftType.values(), remonteeDTO.getType()));

        if (remonteeDTO.getPlages() != null) {
            for (final PlageDTO plageDTO : remonteeDTO.getPlages()) {
                lift.getPlages().add(fromPlageDTO(plageDTO));
            }
        }

        return lift;
    }

    /**
     * Converti une Liason.
     *
     * @param liasonDTO la liaison à convertir.
     * @return Link représentant la conversion.
     */
    private Link fromLiasonDTO(final LiasonDTO liasonDTO) {
        // Where fromWayDTO passes length, start and end altitude, drop and exposure, a link gets
        // 0, 0, 0, 0 and an empty string. Its timing fields and its plages are copied the same way
        // as for ways.
        final Link link = new Link(liasonDTO.getNom(), EnumUtils.fromKey(WayState.values(), liasonDTO.getEtat()), liasonDTO.getEntId(), liasonDTO
                        .getSctId(), liasonDTO.getPagId(), liasonDTO.getPrlId(), liasonDTO.getMsg(), 0, 0, 0, 0, "", liasonDTO.getHeureDeb(),
                liasonDTO.getHeureFin(), liasonDTO.getHeureDebMod(), liasonDTO.getHeureFinMod(), liasonDTO.getHeureDebDec(),
                liasonDTO.getHeureFinDec(), liasonDTO.getDateEtat(), liasonDTO.getDateMaj(), new ArrayList<Plage>());

        if (liasonDTO.getPlages() != null) {
            for (final PlageDTO plageDTO : liasonDTO.getPlages()) {
                link.getPlages().add(fromPlageDTO(plageDTO));
            }
        }

        return link;
    }

    /**
     * Converti une {@link Plage}.
     *
     * @param plageDTO la plage à convertir.
     * @return Plage représentant la conversion.
     */
    private Plage fromPlageDTO(final PlageDTO plageDTO) {
        // Copies the five fields one to one, with no conversion and no null handling.
        return new Plage(plageDTO.getEndId(), plageDTO.getPrdId(), plageDTO.getPghId(), plageDTO.getHeureDebut(), plageDTO.getHeureFin());
    }

}
