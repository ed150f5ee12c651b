/*
 * Holds the static helpers that the lifts screens use on a Domain tree of States, each holding
 * ways, lifts and links. They find a component's owning state or its matching instance by
 * comparing identity fields, flatten a domain into one component list, and build filtered copies
 * for the ALL, LIFTS, OPEN and GROOMED filters. They also decide whether a component has details
 * and build the localised detail rows. Distances in those rows follow the unit stored by
 * setUnitDistance, which defaults to metric while unset.
 */
package fr.zenberel.modules.lifts.core;

import android.content.Context;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;
import fr.zenberel.modules.lifts.core.model.DetailListItem;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.model.Lift;
import fr.zenberel.modules.lifts.core.model.LiftWidgetDataModel;
import fr.zenberel.modules.lifts.core.model.Link;
import fr.zenberel.modules.lifts.core.model.State;
import fr.zenberel.modules.lifts.core.model.Way;

import java.util.ArrayList;
import java.util.List;

/**
 * Util class used to make status and domains calculation
 *
 */
public abstract class LiftsUtils {

    /**
     * Written by the module factory from the tiledMap config. These are 0 until it runs.
     */
    public static int MAP_HEIGHT;
    public static int MAP_WIDTH;
    /**
     * Stays null until setUnitDistance is called. isMetricSystem treats null as metric.
     */
    public static String unitDistance = null;


    /**
     * Parameters used by the module and injected during initialization
     */
    public static class Parameters {
        /**
         * The two values unitDistance can take once it is set.
         */
        public static class DistanceType {
            public static final String METRIC = "metric";
            public static final String IMPERIAL = "imperial";
        }
    }

    /**
     * Returns the first state that holds the component as one of its ways or lifts, or null when
     * no state does.
     */
    public static State getStateByBaseStationComponent(Domain domain, BaseStationComponent baseStationComponent) {
        State state = null;
        if (domain == null || baseStationComponent == null) {
            return state;
        }

        // States are scanned in domain order, and within each state the ways come before the
        // lifts. The first match is returned.
        for (State _state : domain.getStates()) {
            for (Way way : _state.getWays()) {
                if (isEqualsWay(baseStationComponent, way)) {
                    return _state;
                }
            }

            for (Lift lift : _state.getLifts()) {
                if (isEqualsLift(baseStationComponent, lift)) {
                    return _state;
                }
            }
        }

        return state;
    }

   /**
    * Returns the way instance stored in the domain that matches the component's identity fields. A
    * Lift argument returns null at once, while any other subtype is still searched among the ways.
    */
   public static Way getInstanceOfWay(Domain domain, BaseStationComponent baseStationComponent) {
        if (domain == null  || baseStationComponent == null || baseStationComponent instanceof Lift) {
           return null;
        }

       for (State _state : domain.getStates()) {
            for (Way way : _state.getWays()) {
                if (isEqualsWay(baseStationComponent, way)) {
                    return way;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getInstanceOfWay. A Way argument returns null at once, and any other component is
     * searched among every state's lifts.
     */
    public static Lift getInstanceOfLift(Domain domain, BaseStationComponent baseStationComponent) {
        if (domain == null || baseStationComponent == null || baseStationComponent instanceof Way) {
            return null;
        }

        for (State _state : domain.getStates()) {
            for (Lift lift : _state.getLifts()) {
                if (isEqualsLift(baseStationComponent, lift)) {
                    return lift;
                }
            }
        }
        return null;
    }

    /**
     * Two components match when the four ids are equal under == and the names are equal. A null
     * name on the first argument throws a NullPointerException.
     */
    public static boolean isEqualsWay(BaseStationComponent baseStationComponent, Way way) {
        return baseStationComponent.getEntId() == way.getEntId() && baseStationComponent.getSctId() == way.getSctId()
                && baseStationComponent.getPagId() == way.getPagId() && baseStationComponent.getPrlId() == way.getPrlId()
                && baseStationComponent.getNom().equals(way.getNom());
    }

    public static boolean isEqualsLift(BaseStationComponent baseStationComponent, Lift lift) {
        return baseStationComponent.getEntId() == lift.getEntId() && baseStationComponent.getSctId() == lift.getSctId()
                && baseStationComponent.getPagId() == lift.getPagId() && baseStationComponent.getPrlId() == lift.getPrlId()
                && baseStationComponent.getNom().equals(lift.getNom());
    }

    /**
     * A null domain gives null, not an empty list. Each component is stamped with its state's name
     * as it is added, so the domain's own objects are changed. The order is ways, then lifts, then
     * links, state by state.
     */
    public static List<BaseStationComponent> getStationComponentsFromDomain(Domain domain) {
        List<BaseStationComponent> stationMarkers = null;
        if (domain == null) {
            return stationMarkers;
        }

        stationMarkers = new ArrayList<BaseStationComponent>();
        for (State state : domain.getStates()) {
            for (Way way : state.getWays()) {
                way.setStationName(state.getNom());
                stationMarkers.add(way);
            }
            for (Lift lift : state.getLifts()) {
                lift.setStationName(state.getNom());
                stationMarkers.add(lift);
            }
            for (Link link : state.getLinks()) {
                link.setStationName(state.getNom());
                stationMarkers.add(link);
            }
        }
        return stationMarkers;
    }

    /**
     * Filters are applied to the copy built by the Domain copy constructor, and that copy is
     * returned. ALL hits the default branch and returns the copy unchanged. For example, a state
     * with 3 lifts (2 open), 5 ways (1 open, 4 groomed) and 2 links keeps its 3 lifts and no ways
     * or links under LIFTS. Under OPEN it keeps 2 lifts, 1 way and its open links. Under GROOMED
     * it keeps no lifts or links and 4 ways.
     */
    public static Domain getFiltredDomain(Domain domain, Filter filter) {
        final Domain newDomain = new Domain(domain);
        switch (filter) {
            case LIFTS:
                for (State state : newDomain.getStates()) {
                    state.getWays().clear();
                    state.getLinks().clear();
                }
                break;
            case OPEN:
                for (State state : newDomain.getStates()) {
                    state.setLifts(CollectionUtils.filter(state.getLifts(), new CollectionUtils.ListFilter<Lift>() {
                        @Override
                        public boolean filter(Lift item) {
                            return item.isOpen();
                        }
                    }));

                    state.setWays(CollectionUtils.filter(state.getWays(), new CollectionUtils.ListFilter<Way>() {
                        @Override
                        public boolean filter(Way item) {
                            return item.isOpen();
                        }
                    }));

                    state.setLinks(CollectionUtils.filter(state.getLinks(), new CollectionUtils.ListFilter<Link>() {
                        @Override
                        public boolean filter(Link item) {
                            return item.isOpen();
                        }
                    }));
                }
                break;
            case GROOMED:
                for (State state : newDomain.getStates()) {
                    state.getLifts().clear();
                    state.getLinks().clear();

                    state.setWays(CollectionUtils.filter(state.getWays(), new CollectionUtils.ListFilter<Way>() {
                        @Override
                        public boolean filter(Way item) {
                            return item.isGroomed();
                        }
                    }));
                }
                break;
            default:
                break;
        }
        return newDomain;
    }

    /**
     * True as soon as any test holds. The tests are: the modified opening or closing time differs
     * from the planned one, the hours joined without spaces are not "00:0023:59", or any figure is
     * non-zero. For example, 08:30 and 16:45 join to "08:3016:45", which gives true. A capacity or
     * speed string that is not numeric throws a NumberFormatException.
     */
    public static boolean hasDetail(Lift lift) {
        return !lift.getHeureDeb().equals(lift.getHeureDebMod()) ||
                !lift.getHeureFin().equals(lift.getHeureFinMod()) ||
                !(lift.getHeureDeb() + lift.getHeureFin()).replace(" ", "").equals("00:0023:59") ||
                lift.getAltArrivee() != 0 ||
                lift.getAltDepart() != 0 ||
                lift.getDenivele() != 0 ||
                lift.getLongueur() != 0 ||
                lift.getDebit() != 0 ||
                (StringUtils.hasLength(lift.getCapacite()) && Integer.valueOf(lift.getCapacite()) != 0) ||
                (StringUtils.hasLength(lift.getVitesse()) && Double.valueOf(lift.getVitesse()) != 0);
    }

    /**
     * Same tests as the lift version, without throughput, capacity and speed.
     */
    public static boolean hasDetail(Way way) {
        return !way.getHeureDeb().equals(way.getHeureDebMod()) ||
                !way.getHeureFin().equals(way.getHeureFinMod()) ||
                !(way.getHeureDeb() + way.getHeureFin()).replace(" ", "").equals("00:0023:59") ||
                way.getAltArrivee() != 0 ||
                way.getAltDepart() != 0 ||
                way.getDenivele() != 0 ||
                way.getLongueur() != 0;
    }

    /**
     * Method use for generate details for station components
     *
     * @return detail list
     */
    public static List<DetailListItem> getDetailFromBaseStationComponent(Context context, Domain domain, BaseStationComponent component) {
        // Rows are added in a fixed order: hours, altitude, vertical drop and length for any
        // component, then throughput, capacity, duration and speed for lifts only. detailValue is
        // reassigned before each use.
        List<DetailListItem> detailList = new ArrayList<>();

        String detailValue = "";
        //Horaire
        if (!"00:0023:59".equals((component.getHeureDeb() + component.getHeureFin()).replace(" ", ""))) {
            detailValue = component.getHeureDeb() + " - " + component.getHeureFin();
            addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_horaire), detailValue);
        }

        //Altitude
        if (component.getAltDepart() != 0 && component.getAltArrivee() != 0) {
            // In imperial mode the converted value is cut at the decimal point by crop, so
            // "6561.68" becomes "6561 ft".
            if (!LiftsUtils.isMetricSystem()) {
                detailValue = crop(String.valueOf(DistanceUtils.metricToImperialDistance(component.getAltDepart()))) + " ft";
                detailValue += " / " + crop(String.valueOf(DistanceUtils.metricToImperialDistance(component.getAltArrivee()))) + " ft";
            } else {
                detailValue = String.valueOf(component.getAltDepart()) + " m";
                detailValue += " / " + String.valueOf(component.getAltArrivee()) + " m";
            }
            addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_altitude), detailValue);
        }

        //Denivele
        if (component.getDenivele() != 0) {
            if (!LiftsUtils.isMetricSystem()) {
                detailValue = crop(String.valueOf(DistanceUtils.metricToImperialDistance(component.getDenivele()))) + " ft";
            } else {
                detailValue = String.valueOf(component.getDenivele()) + " m";
            }
            addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_denivele), detailValue);
        }

        //Longueur
        if (component.getLongueur() != 0) {
            if (!LiftsUtils.isMetricSystem()) {
                detailValue = crop(String.valueOf(DistanceUtils.metricToImperialDistance(component.getLongueur()))) + " ft";
            } else {
                detailValue = String.valueOf(component.getLongueur()) + " m";
            }
            addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_longueur), detailValue);
        }

        // Items supplémentaires dans le cas où il s'agit d'un lift
        if (component instanceof Lift) {
            // Lift-only values come from the matching lift inside the domain. If none matches, the
            // four lift rows are skipped.
            Lift lift = getInstanceOfLift(domain, component);
            if (lift != null) {
                //Debit
                if (StringUtils.hasLength(String.valueOf(lift.getDebit())) && lift.getDebit() > 0) {
                    detailValue = context.getString(R.string.module_lifts_detail_label_debit_value, lift.getDebit());
                    addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_debit), detailValue);
                }

                //Capacite
                if (StringUtils.hasLength(lift.getCapacite())) {
                    detailValue = context.getString(R.string.module_lifts_detail_label_capacity_value, lift.getCapacite());
                    addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_capacity), detailValue);
                }

                //Duree
                if (lift.getDuree() != 0) {
                    detailValue = context.getString(R.string.module_lifts_detail_label_duree_moyenne_value, lift.getDuree());
                    addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_duree_moyenne), detailValue);
                }

                // Vitesse
                if (StringUtils.hasLength(lift.getVitesse())) {
                    if (!LiftsUtils.isMetricSystem()) {
                        // The speed string is parsed as a double before conversion. A string that
                        // is not numeric throws a NumberFormatException.
                        detailValue = crop(String.valueOf(DistanceUtils.meterSecondsToFeetSeconds(Double.valueOf(lift.getVitesse())))) + " ft/s";
                    } else {
                        detailValue = lift.getVitesse() + " m/s";
                    }
                    if (StringUtils.hasLength(lift.getVitesse())) {
                        addDetailField(detailList, 0, context.getString(R.string.module_lifts_detail_label_speed), detailValue);
                    }
                }
            }
        }

        return detailList;
    }

    /**
     * Method use in adding details
     */
    private static void addDetailField(List<DetailListItem> mDetailList, int idIcon, String title, String value) {
        // Rows with a null or empty title or value are dropped without any error. Every caller
        // here passes 0 as the icon id.
        if (mDetailList == null || title == null || value == null || title.isEmpty() || value.isEmpty()) {
            return;
        }
        mDetailList.add(new DetailListItem(idIcon, title, value));
    }


    public static String getUnitDistance() {
        return unitDistance;
    }


    /**
     * The boolean is stored as one of the two DistanceType strings, and isMetricSystem compares
     * against them.
     */
    public static void setUnitDistance(boolean isUnitMetric) {
        if (isUnitMetric) {
            unitDistance = Parameters.DistanceType.METRIC;
        } else {
            unitDistance = Parameters.DistanceType.IMPERIAL;
        }
    }

    /**
     * Metric is the default: an unset unit and "metric" both give true, and only "imperial" gives
     * false.
     */
    public static boolean isMetricSystem() {
        return getUnitDistance() == null || getUnitDistance().equals(Parameters.DistanceType.METRIC);
    }

    public static LiftWidgetDataModel getLiftWidgetDataModel(Domain domain) {

        // The arguments are passed in this order: lifts opened, slopes opened, lifts total, slopes
        // total. A null domain throws a NullPointerException.
        return new LiftWidgetDataModel(domain.getSkiliftOpened(),
                domain.getSlopesOpened(),
                domain.getSkiliftTotal(),
                domain.getSlopesTotal());

    }
    /**
     * Truncates instead of rounding, so "12.9" gives "12" and "-3.5" gives "-3". Null, empty and
     * dotless strings are returned as they are.
     */
    private static  String crop(String value){
        if (!StringUtils.hasLength(value) || !value.contains(".")) return value;
        return value.substring(0,value.indexOf("."));

    }
}
