/*
 * Starts a Umeng update check for the given context, with setUpdateCheckConfig and delta updates
 * switched off first.
 */
package com.caltavio.app.logic;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

public class UpdateLogic {

    public static void checkUpdate(Context context) {
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.update(context);
    }
}
