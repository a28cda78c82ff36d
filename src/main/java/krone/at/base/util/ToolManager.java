package krone.at.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

/**
 * Small helpers shared by the screens: HTML text and a two-button dialog.
 */
public class ToolManager {

    /**
     * Turns HTML, as push texts and titles carry it, into styled text.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Shows a dialog whose OK and cancel buttons call the given listeners.
     */
    public static AlertDialog customDialogWithListener(Context context, String title, String message,
                                                       DialogInterface.OnClickListener okListener,
                                                       DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }
}
