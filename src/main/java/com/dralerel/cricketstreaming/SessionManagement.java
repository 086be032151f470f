/*
 * Keeps one login in a private preferences file: a logged-in flag plus username and password,
 * written together, read back by key, and wiped as a whole on logout; commit() makes each write
 * synchronous.
 */
package com.dralerel.cricketstreaming;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {
    private static final String PREF_NAME = "LoginSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "username";
    public static final String KEY_PASSWORD = "password";

    SharedPreferences pref;

    public SessionManagement(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String username, String password) {
        pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_NAME, username)
                .putString(KEY_PASSWORD, password).commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // Each value is null when no session has been saved, e.g. after logoutUser.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        return user;
    }

    public boolean isLoggedIn() {
        // False by default, so a fresh install or cleared file reads as logged out.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void logoutUser() {
        pref.edit().clear().commit();
    }
}
