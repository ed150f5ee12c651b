/*
 * Builds AlertDialogs without showing them; the caller calls show(). Every button whose listener
 * is null just closes the dialog when pressed.
 */
package fr.zenberel.modules.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import fr.zenberel.modules.common.R;

/**
 * The app's dialogs; callers show them.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /** A title, a message and an OK button. */
    public static AlertDialog simpleDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** An error message with the alert icon and an OK button. */
    public static AlertDialog errorDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.warning)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** A question answered by yes (onYes) or no (nothing more happens). */
    public static AlertDialog confirmDialog(Context context, int titleRes, int messageRes,
            DialogInterface.OnClickListener onYes) {
        // Passes null for the No button, so pressing No only closes the dialog.
        return confirmDialog(context, titleRes, messageRes, onYes, null);
    }

    public static AlertDialog confirmDialog(Context context, int titleRes, int messageRes,
            DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        // Title and message are string resource ids here, unlike the other builders, which take
        // text.
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.yes, onYes)
                .setNegativeButton(R.string.no, onNo)
                .create();
    }
}
