// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers; what a share carries.
package com.umeng.socialize.media;

public interface UMediaObject {
}
