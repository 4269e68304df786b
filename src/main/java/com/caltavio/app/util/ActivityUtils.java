package com.caltavio.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltavio.app.App;
import com.caltavio.app.ui.HomeActivity;

import java.io.Serializable;
import java.util.Map;

public class ActivityUtils {

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, false, null, -1, 0);
    }

    public static void startActivity(Activity activity, Class<?> cls, Map<String, Object> extras) {
        startActivity(activity, cls, false, extras, -1, 0);
    }

    public static void startActivity(Activity activity, Class<?> cls, Map<String, Object> extras, int requestCode) {
        startActivity(activity, cls, false, extras, requestCode, 0);
    }

    /**
     * Starts cls with the extras (each put with its own type) and the intent flags; for a result
     * when requestCode is 0 or more. finish closes the calling screen afterwards. The intent always
     * carries an extras bundle, which screens such as EditAddressActivity read.
     */
    public static void startActivity(Activity activity, Class<?> cls, boolean finish, Map<String, Object> extras, int requestCode, int flags) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(flags);
        intent.putExtras(new Bundle());
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                Object value = extra.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(extra.getKey(), (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(extra.getKey(), (boolean) (Boolean) value);
                } else if (value instanceof String) {
                    intent.putExtra(extra.getKey(), (String) value);
                } else {
                    intent.putExtra(extra.getKey(), (Serializable) value);
                }
            }
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Leaves the app from the home screen, the root of its screens.
     */
    public static void appExit(Activity activity) {
        activity.finish();
    }

    /**
     * Goes back to a new home screen showing the given tab, closing the screens above it.
     */
    public static void backHomeActivity(int tabId) {
        Context context = App.getContext();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_id", tabId);
        context.startActivity(intent);
    }
}
