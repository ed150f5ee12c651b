package fr.zenberel.modules.runwaymap.core.rest.converter;

import android.content.Context;

/**
 * Concrete subclass tied to an Android Context. getInstance_ always creates a new instance, so
 * each one has its own tag counter starting at zero; init_ has nothing to inject.
 */
public final class TileMarkerConverter_ extends TileMarkerConverter {

	private Context context_;

	private TileMarkerConverter_(Context context) {
		context_ = context;
		init_();
	}

	public static TileMarkerConverter_ getInstance_(Context context) {
		return new TileMarkerConverter_(context);
	}

	private void init_() {}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
