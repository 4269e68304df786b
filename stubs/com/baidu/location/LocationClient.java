// Stand-in for the Baidu location SDK (the device location service), which is not served here:
// a plain stand-in written from the callers. No device is asked: a run plays the device by calling LocationClient.deliver(location),
// which hands the fix to every registered listener, on the calling thread.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<BDLocationListener> sListeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    /** For a run or test: the device reports this fix to the registered listeners. */
    public static void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(sListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        sListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        sListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }
}
