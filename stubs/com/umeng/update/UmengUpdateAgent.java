// Stand-in for the Umeng update SDK, which is not served here (nor is its update server): a plain
// stand-in written from the callers. A check answers asynchronously, on the main looper, with the
// status a run sets through setUpdateStatus (default UpdateStatus.No, "no update").
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static int sUpdateStatus = UpdateStatus.No;
    private static boolean sUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener;

    /** For a run or test: the status that the following checks report (one of UpdateStatus). */
    public static void setUpdateStatus(int status) {
        sUpdateStatus = status;
    }

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sUpdateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setMessage("发现新版本")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // The listener and the popup setting are read when the answer arrives, as the callers set
    // them after starting the check.
    private static void check(final Context context) {
        final int status = sUpdateStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = status == UpdateStatus.Yes ? new UpdateResponse() : null;
                if (sUpdateListener != null) {
                    sUpdateListener.onUpdateReturned(status, response);
                }
                if (sUpdateAutoPopup && status == UpdateStatus.Yes) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }
}
