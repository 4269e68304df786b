package com.caltavio.app.model;

import com.caltavio.app.AppConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The six values every authenticated request carries last: app_id, device_id, token, ts, v and
 * sign, where sign is the MD5 hex of app_id + device_id + token + ts + v. A null token (nobody
 * logged in) is sent as null and signed as an empty string.
 */
public class TokenEncrypt {

    private static final String VERSION = "1504081";

    private String app_id;
    private String device_id;
    private String token;
    private String ts;
    private String v;
    private String sign;

    public TokenEncrypt(UserToken userToken) {
        app_id = AppConfig.getAppId();
        device_id = AppConfig.getDeviceId();
        token = userToken != null ? userToken.getToken() : null;
        ts = String.valueOf(System.currentTimeMillis() / 1000);
        v = VERSION;
        sign = md5(app_id + device_id + (token != null ? token : "") + ts + v);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getApp_id() {
        return app_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getToken() {
        return token;
    }

    public String getTs() {
        return ts;
    }

    public String getV() {
        return v;
    }

    public String getSign() {
        return sign;
    }
}
