// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers; handed to a share listener with the outcome.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
