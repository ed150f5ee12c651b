/*
 * Thin wrapper that passes the screen-width query on to the shared device helper.
 */
package fr.zenberel.skiplus.modules.tracking.ui.utils;

import android.content.Context;

import fr.zenberel.modules.common.utils.DeviceUtils;

/**
 * Size of the device's screen.
 */
public class ScreenUtils {

	private ScreenUtils() {
	}

	/** In pixels. */
	public static int getScreenWidth(Context context) {
		return DeviceUtils.getDeviceWidth(context);
	}
}
