package com.caltavio.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.caltavio.app.App;

/**
 * The login token the server hands out. The current one is kept as JSON in SharedPreferences.
 */
public class UserToken {

    private static final String PREFS = "caltavio_user";
    private static final String KEY_CURRENT_TOKEN = "current_user_token";

    private int uid;
    private String token;

    /**
     * @return the stored token, or null when nobody is logged in
     */
    public static UserToken getCurrentUserToken() {
        String json = prefs().getString(KEY_CURRENT_TOKEN, null);
        return json == null ? null : JSON.parseObject(json, UserToken.class);
    }

    /**
     * Stores the token; null removes it (logout).
     */
    public static void setCurrentUserToken(UserToken userToken) {
        if (userToken == null) {
            prefs().edit().remove(KEY_CURRENT_TOKEN).commit();
        } else {
            prefs().edit().putString(KEY_CURRENT_TOKEN, JSON.toJSONString(userToken)).commit();
        }
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
