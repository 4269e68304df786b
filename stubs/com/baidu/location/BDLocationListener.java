// Stand-in for the Baidu location SDK (the device location service), which is not served here:
// a plain stand-in written from the callers; receives the fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
