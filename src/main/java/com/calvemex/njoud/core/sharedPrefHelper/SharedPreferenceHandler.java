/*
 * Wraps one private preference file for the whole app, reached through a shared handler. The
 * generic getters and savers take their keys from callers. saveQbUser and removeQbUser keep the
 * QuickBlox user's id, login, password and full name under four fixed keys, three of them taken
 * from SharedPrefKeys. Every write goes through apply.
 */
package com.calvemex.njoud.core.sharedPrefHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.users.model.QBUser;

/**
 * The app's one preference file. A missing string reads as "" (callers call equals on it), a
 * missing boolean as false and a missing int as 0.
 */
public class SharedPreferenceHandler {

    private static final String PREF_NAME = "njoud_preferences";
    private static final String QB_USER_ID = SharedPrefKeys.QB_USER_ID;
    private static final String QB_USER_LOGIN = SharedPrefKeys.QB_USER_LOGIN;
    private static final String QB_USER_PASSWORD = "qb_user_password";
    private static final String QB_USER_FULL_NAME = SharedPrefKeys.QB_USER_FULL_NAME;

    private static SharedPreferenceHandler instance;
    private final SharedPreferences preferences;

    private SharedPreferenceHandler(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceHandler getInstance(Context context) {
        // The handler is rebuilt whenever the application context returns a different
        // SharedPreferences object for this name than the one held; otherwise the same handler is
        // returned.
        if (instance == null || instance.preferences != context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)) {
            instance = new SharedPreferenceHandler(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The result is boxed but never null, since the default is false.
     */
    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveQbUser(QBUser user) {
        // A null id is written as 0, the same value getInt gives for a missing key. A null login,
        // password or name removes that key, as putString with null does, so it later reads as "".
        preferences.edit()
                .putInt(QB_USER_ID, user.getId() == null ? 0 : user.getId())
                .putString(QB_USER_LOGIN, user.getLogin())
                .putString(QB_USER_PASSWORD, user.getPassword())
                .putString(QB_USER_FULL_NAME, user.getFullName())
                .apply();
    }

    /**
     * All four keys are removed in one edit, so they go together.
     */
    public void removeQbUser() {
        preferences.edit().remove(QB_USER_ID).remove(QB_USER_LOGIN).remove(QB_USER_PASSWORD).remove(QB_USER_FULL_NAME).apply();
    }
}
