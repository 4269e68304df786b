// Stand-in for the Umeng update SDK, which is not served here: a plain stand-in; the listener a
// check answers to (see UmengUpdateAgent).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
