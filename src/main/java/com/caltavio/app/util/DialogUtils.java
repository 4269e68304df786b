/*
 * Shows a two-button AlertDialog whose confirm and cancel buttons report back through
 * dialogCallBack; the shorter showdialog passes icon 0, so its dialogs show no icon.
 */
package com.caltavio.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Both methods return Void, so an implementation must return null; the value is ignored here.
     */
    public interface dialogCallBack {
        Void ConfirmClick();

        Void CancelClick();
    }

    public static void showdialog(Context context, int type, String title, String message, String confirm, String cancel,
                                  boolean cancelable, dialogCallBack callBack) {
        showdialog(context, type, title, message, confirm, cancel, cancelable, 0, callBack);
    }

    /**
     * A confirm dialog: the confirm and cancel buttons answer through the callback. type is the
     * dialog style of the callers; a plain AlertDialog draws every style alike. iconResId 0 shows
     * no icon.
     */
    public static void showdialog(Context context, int type, String title, String message, String confirm, String cancel,
                                  boolean cancelable, int iconResId, final dialogCallBack callBack) {
        // show builds and displays the dialog in one step, so the caller gets no handle to dismiss
        // it.
        new AlertDialog.Builder(context)
                .setIcon(iconResId)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes after the callback runs, as AlertDialog buttons do by
                        // default.
                        callBack.ConfirmClick();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing with back or an outside touch, possible when cancelable is
                        // true, calls neither method.
                        callBack.CancelClick();
                    }
                })
                .show();
    }
}
