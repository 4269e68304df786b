/*
 * Represents the shop user and keeps the logged-in one as fastjson text in a private
 * SharedPreferences file. getCurrentUser parses the stored string anew on each call, so a caller
 * that changes the returned object must pass it to setCurrentUser for the change to persist.
 * UserToken uses the same preferences file under its own key, so user and token sit side by side.
 */
package com.caltavio.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.caltavio.app.App;

/**
 * The shop user. The logged-in one is kept as JSON in SharedPreferences.
 */
public class User {

    private static final String PREFS = "caltavio_user";
    private static final String KEY_CURRENT_USER = "current_user";

    private int uid;
    private String username;
    private String nickname;
    private String mobile;
    private String email;
    private int gender;
    private String birthday;
    private int default_addr;

    /**
     * @return the stored user, or null when nobody is logged in
     */
    public static User getCurrentUser() {
        // The null default for a missing key maps nobody logged in straight to null, without any
        // parsing.
        String json = prefs().getString(KEY_CURRENT_USER, null);
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    /**
     * Stores the user; null removes it (logout).
     */
    public static void setCurrentUser(User user) {
        if (user == null) {
            // commit writes synchronously and returns once the file is saved, unlike apply.
            prefs().edit().remove(KEY_CURRENT_USER).commit();
        } else {
            prefs().edit().putString(KEY_CURRENT_USER, JSON.toJSONString(user)).commit();
        }
    }

    private static SharedPreferences prefs() {
        // Reached through the application context on each call, so it needs no activity.
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getDefault_addr() {
        return default_addr;
    }

    public void setDefault_addr(int default_addr) {
        this.default_addr = default_addr;
    }
}
