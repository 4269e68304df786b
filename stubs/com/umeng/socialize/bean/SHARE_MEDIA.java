// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers; the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
