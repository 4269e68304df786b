// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers; the setters the share contents have in common.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }
}
