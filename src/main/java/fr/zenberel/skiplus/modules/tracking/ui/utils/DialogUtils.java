/*
 * Static helpers that build and show a one-button alert and return it; the private constructor
 * keeps the class from being instantiated.
 */
package fr.zenberel.skiplus.modules.tracking.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SkiPlus message dialogs: an icon, a title, a message and an OK button.
 */
public class DialogUtils {

	private DialogUtils() {
	}

	public static AlertDialog displayAlertDialog(Context context, int iconRes, String title, String message) {
		// The same dialog with no cancel listener.
		return displayAlertDialog(context, iconRes, title, message, null);
	}

	/** The cancel listener, when given, is told when the dialog is left with back. */
	public static AlertDialog displayAlertDialog(Context context, int iconRes, String title, String message,
			DialogInterface.OnCancelListener onCancelListener) {
		// show() both builds and displays the dialog, so the caller gets one already on screen; OK
		// has no listener and only dismisses it.
		return new AlertDialog.Builder(context)
				.setIcon(iconRes)
				.setTitle(title)
				.setMessage(message)
				.setOnCancelListener(onCancelListener)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
