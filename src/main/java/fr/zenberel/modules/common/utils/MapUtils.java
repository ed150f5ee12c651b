/*
 * Null-tolerant wrappers that add one point or a list of points to a LatLngBounds.Builder and
 * return that same builder for chaining.
 */
package fr.zenberel.modules.common.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Few methods to use with {@link LatLngBounds}
 */
public class MapUtils {

  public static LatLngBounds.Builder include(LatLngBounds.Builder builder, LatLng coordinates) {
    // A null builder yields null, so a chain started without a builder carries null through
    // instead of throwing here.
    if (builder == null) {
      return null;
    }
    if (coordinates != null) {
      builder.include(coordinates);
    }

    return builder;
  }

  public static LatLngBounds.Builder include(LatLngBounds.Builder builder, List<LatLng> coordinates) {
    if (builder == null) {
      return null;
    }
    if (coordinates != null) {
      for (LatLng latLon : coordinates) {
        builder.include(latLon);
      }
    }

    return builder;
  }
}
