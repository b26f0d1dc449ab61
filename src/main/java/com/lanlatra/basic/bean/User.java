/*
 * Caches one User per process, read lazily as Gson JSON under "current" in the private preferences
 * file "user", and replaced by save. A missing entry yields an empty User. App.getApp must already
 * be set, as App.onCreate does, before the first access.
 */
package com.lanlatra.basic.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanlatra.basic.app.App;

/**
 * The signed-in user, kept across restarts; a user without a token is signed out.
 */
public class User {
    private static final String PREFS = "user";
    private static final String KEY = "current";
    private static User current;

    private int id;
    private String mobile;
    private String nickname;
    private String token;

    /**
     * An empty User from a missing entry or from save(null) has a null token, so it reads as
     * signed out.
     */
    public static boolean isLogin() {
        String token = getCurrentUser().token;
        return token != null && !token.isEmpty();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * Later calls return the cached object without re-reading preferences.
     */
    public static synchronized User getCurrentUser() {
        if (current == null) {
            String json = prefs().getString(KEY, null);
            current = json == null ? new User() : new Gson().fromJson(json, User.class);
        }
        return current;
    }

    public static User getInstance() {
        return getCurrentUser();
    }

    /** Saves the signed-in user, or signs out with null. */
    public static synchronized void save(User user) {
        current = user == null ? new User() : user;
        // putString with null removes the key, so the next cold start yields an empty User; apply
        // writes in the background while the cache already holds the new value.
        prefs().edit().putString(KEY, user == null ? null : new Gson().toJson(user)).apply();
    }

    private static SharedPreferences prefs() {
        return App.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }
}
