/*
 * Builds and shows an OK/Cancel message dialog in the app's alert style, and returns it so the
 * caller can keep a handle to it.
 */
package app.brilevia.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.brilevia.R;

public final class DialogUtils {

    private DialogUtils() {
    }

    public static AlertDialog showMessageOKCancel(Context context, String message,
                                                  DialogInterface.OnClickListener okListener,
                                                  DialogInterface.OnClickListener cancelListener) {
        // With setCancelable(false), the back key and taps outside the dialog do not close it.
        // Only the two buttons can dismiss it, and they do so even when their listener is null.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .setCancelable(false)
                .create();
        alertDialog.show();
        return alertDialog;
    }
}
