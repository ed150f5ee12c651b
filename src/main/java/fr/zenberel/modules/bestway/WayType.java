/*
 * Classifies a route element as LIFT or SLOPE. An elementType of exactly "LIFT" or "SLOPE" decides
 * on its own; otherwise the type code is matched against the LiftType and SlopeConfig codes.
 */
package fr.zenberel.modules.bestway;

public class WayType {

    public static final String LIFT = "LIFT";
    public static final String SLOPE = "SLOPE";

    public static String getWayType(String elementType, String liftType) {
        String result;

        // priorité au champ elementType si disponible
        if (elementType == null || elementType.isEmpty()) {
            // A null or empty elementType leaves the decision to liftType.
            result = defineWayTypeByType(liftType);
        }
        else if (elementType.equals(LIFT)) {
            result = LIFT;
        }
        else if (elementType.equals(SLOPE)) {
            result = SLOPE;
        }
        else {
            // Any other elementType also falls back to the type code, including "lift", since
            // equals is case-sensitive.
            result = defineWayTypeByType(liftType);
        }

        return result;
    }

    private static String defineWayTypeByType(String type) {
        String wayType;

        // The String switch throws NullPointerException on null, so liftType must be non-null
        // whenever elementType does not decide. Only the fourteen LiftType codes give LIFT, and
        // the slope codes and any unknown code give SLOPE. For example, "TK" gives LIFT and "XYZ"
        // gives SLOPE.
        switch (type) {
            case LiftType.ASCENCEUR:
            case LiftType.FUNICULAIRE:
            case LiftType.FUNITEL:
            case LiftType.TAPIS_ROULANT:
            case LiftType.TELEBENNE:
            case LiftType.TELECABINE:
            case LiftType.TELECORDE:
            case LiftType.TELEMIX:
            case LiftType.TELEPHERIQUE:
            case LiftType.TRAIN:
            case LiftType.TELESIEGE:
            case LiftType.TELESIEGE_DEBRAYABLE:
            case LiftType.TELESIEGE_DEBRAYABLE_A_BULLE:
            case LiftType.TELESKI:
                wayType = LIFT;
                break;
            case SlopeConfig.TYPE_CAISSES:
            case SlopeConfig.TYPE_SKI_ALPIN:
            case SlopeConfig.TYPE_SKI_DE_FOND:
            case SlopeConfig.TYPE_CHAMP_DE_BOSSE:
            case SlopeConfig.TYPE_SNOW_PARK:
            case SlopeConfig.TYPE_LUGE:
            case SlopeConfig.TYPE_VTT_DESCENTE:
            case SlopeConfig.TYPE_VTT_CROSS_COUNTRY:
            case SlopeConfig.TYPE_LIGNE_SNOWPARK:
            case SlopeConfig.TYPE_BOARDERCROSS:
            case SlopeConfig.TYPE_RAQUETTES:
            case SlopeConfig.TYPE_PIETON:
            case SlopeConfig.TYPE_BIKE_PARK:
            case SlopeConfig.TYPE_ZONE_LUDIQUE:
            case SlopeConfig.TYPE_RESTAURANT_ALTITUDE:
                wayType = SLOPE;
                break;
            default:
                wayType = SLOPE;
                break;
        }
        return wayType;
    }
}
