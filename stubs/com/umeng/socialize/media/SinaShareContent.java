// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers; the content of a share to Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public void setShareMedia(UMediaObject media) {
    }
}
