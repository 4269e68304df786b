// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers. A share reports to its listener on the
// main looper: onStart, then onComplete with the code set through UMServiceFactory.setShareCode
// (default 200).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    private final SocializeConfig mConfig = new SocializeConfig();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareMedia(UMediaObject shareMedia) {
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        final int code = UMServiceFactory.getShareCode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, code, new SocializeEntity());
            }
        });
    }

    /** The share board of the real SDK is not shown by the stand-in. */
    public void openShare(Activity activity, boolean forceShowBoard) {
    }
}
