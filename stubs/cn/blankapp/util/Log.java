// A small working replacement of the cn.blankapp library, which is not served, written from the
// callers: error logging and logging of an object as JSON.
package cn.blankapp.util;

import com.alibaba.fastjson.JSON;

public class Log {
    private static final String TAG = "blankapp";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void json(Object object) {
        android.util.Log.d(TAG, JSON.toJSONString(object));
    }
}
