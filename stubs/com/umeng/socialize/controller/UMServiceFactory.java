// Stand-in for the Umeng social (sharing) SDK, which is not served here, nor is its sharing
// service: a plain stand-in written from the callers. A run or test sets the outcome that shares
// report with setShareCode (default 200, success).
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private static int sShareCode = 200;

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }

    /** For a run or test: the code that the following shares report to onComplete (200 = success). */
    public static void setShareCode(int code) {
        sShareCode = code;
    }

    static int getShareCode() {
        return sShareCode;
    }
}
