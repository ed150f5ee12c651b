/*
 * Maps the web service direction keys, which use O for west, to an angle for each direction.
 */
package fr.zenberel.modules.mountainweather.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;

public enum WindDirection implements EnumFromWS {

	/**
	 * Each angle equals the compass bearing plus 180, modulo 360; for example, EST at 90 gives 270
	 * and SOUTH_WEST at 225 gives 45.
	 */
	NORTH("N", 180), SOUTH("S", 0), EST("E", 270), WEST("O", 90), NORTH_EST("NE", 225), NORTH_WEST("NO", 135), SOUTH_EST(
			"SE", 315), SOUTH_WEST("SO", 45);

	private final String key;
	private final int angle;

	private WindDirection(final String key, final int angle) {
		this.key = key;
		this.angle = angle;
	}

	@Override
	public String getKey() {
		return key;
	}

	public int getAngle() {
		return angle;
	}

}
