/*
 * Wraps Toast.makeText with the short duration; every success, failure and error variant ends in
 * the same showShort, so all of them look alike.
 */
package com.caltavio.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, shown as plain toasts.
 */
public class SuperToastUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The resource id is resolved through the given context before showing.
     */
    public static void showShort(Context context, int messageResId) {
        showShort(context, context.getString(messageResId));
    }

    /**
     * Success gets no styling of its own and shows as a plain short toast.
     */
    public static void showSuccess(Context context, String message) {
        showShort(context, message);
    }

    public static void showFailure(Context context, String message) {
        showShort(context, message);
    }

    public static void showError(Context context, String message) {
        showShort(context, message);
    }

    public static void showError(Context context, int messageResId) {
        showShort(context, messageResId);
    }
}
