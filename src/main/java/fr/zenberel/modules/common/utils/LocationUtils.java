package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import fr.zenberel.modules.common.R;

public abstract class LocationUtils {

  /**
   * Updates come at most every 400 ms and only after a move of 1000 m.
   */
  private static final long MIN_TIME = 400;
  private static final float MIN_DISTANCE = 1000;

  /**
   * Distance in meters between two coordinates
   *
   * @return
   */
  public static float distance(double lat1, double lng1, double lat2, double lng2) {
    float distance[] = new float[1];
    Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
    return distance[0];
  }


  /**
   * Format the distance like "10 m" or "15.2 km"
   *
   * @param context
   * @param meters
   * @return
   */
  public static String formatDistance(Context context, float meters, int decimals) {

    // A negative precision would make an invalid format string, so it is clamped to zero.
    decimals = decimals < 0 ? 0 : decimals;
    String separator = "%." + decimals + "f";
    // From 1000 m the value switches to kilometres, so 1520 m with one decimal gives "1.5" plus
    // the km label.
    if (meters >= 1000) {
      String format = separator + " %s";
      return String.format(format, meters / 1000, context.getString(R.string.distance_km));

    } else {
      String format = separator + " %s";
      return String.format(format, meters, context.getString(R.string.distance_m));
    }

  }

  /**
   * Format the distance in imperial units, like "15.2 miles"
   *
   * @param context
   * @param meters
   * @return
   */
  public static String formatDistanceMiles(Context context, float meters, int decimals) {

    decimals = decimals < 0 ? 0 : decimals;
    String separator = "%." + decimals + "f";

    // The value is handled as yards, and 5280 of them count as one mile.
    float yards = (float) DistanceUtils.metricToImperialDistance(meters);
    if (yards >= 5280) {
      String format = separator + " %s";
      return String.format(format, yards / 5280, context.getString(R.string.distance_miles));

    } else {
      String format = separator + " %s";
      // Below the threshold the value is still converted to miles to match the miles label.
      return String.format(format, yards / 5280, context.getString(R.string.distance_miles));
    }

  }

  /**
   * Returns false instead of throwing when the manager rejects the request, for example without
   * location permission.
   */
  public static boolean sendUserLocationRequest(Context context, LocationListener listener) {
    boolean result = false;
    LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    try {
      mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, listener);
      result = true;
    } catch (Exception exc) {
      Logger.debug("Error sending location request " + exc.getMessage());
    }
    return result;
  }
}
