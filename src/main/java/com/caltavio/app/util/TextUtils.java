/*
 * Null-tolerant string checks: emptiness, equality where two nulls match, and a mobile number
 * pattern.
 */
package com.caltavio.app.util;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isMobile(String text) {
        // matches needs the whole string to fit, so spaces fail.
        return text != null && text.matches("1\\d{10}");
    }
}
