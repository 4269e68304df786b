// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers; the controller's settings (no SSO authorization runs here).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void closeToast() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** No SSO authorization is started by the stand-in, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void setSinaCallbackUrl(String url) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }
}
