/*
 * Keeps SendBird's user id, nickname, connected flag and two chat settings in a private preference
 * file named "sendbird". Every accessor opens that file through the context stored by init, so
 * init must run before any of them. Setters write with apply, which updates the in-memory values
 * at once and saves to disk in the background.
 */
package com.calvemex.njoud.chatUtilsSendBird;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SendBird side of the session: who is signed in to chat, under which nickname, and the chat
 * settings. Set up once by CoreApplication.onCreate.
 */
public class PreferenceUtils {

    private static final String PREFERENCE_KEY_USER_ID = "userId";
    private static final String PREFERENCE_KEY_NICKNAME = "nickname";
    private static final String PREFERENCE_KEY_CONNECTED = "connected";
    private static final String PREFERENCE_KEY_NOTIFICATIONS_SHOW_PREVIEWS = "notificationsShowPreviews";
    private static final String PREFERENCE_KEY_GROUP_CHANNEL_DISTINCT = "channelDistinct";

    /**
     * Null until init runs, so any accessor called before it throws NullPointerException.
     */
    private static Context mAppContext;

    public static void init(Context appContext) {
        mAppContext = appContext;
    }

    private static SharedPreferences getSharedPreferences() {
        return mAppContext.getSharedPreferences("sendbird", Context.MODE_PRIVATE);
    }

    public static void setUserId(String userId) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_USER_ID, userId).apply();
    }

    public static String getUserId() {
        // An unset id reads as "", and so does an unset nickname.
        return getSharedPreferences().getString(PREFERENCE_KEY_USER_ID, "");
    }

    public static void setNickname(String nickname) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_NICKNAME, nickname).apply();
    }

    public static String getNickname() {
        return getSharedPreferences().getString(PREFERENCE_KEY_NICKNAME, "");
    }

    public static void setConnected(boolean tf) {
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_CONNECTED, tf).apply();
    }

    public static boolean getNotificationsShowPreviews() {
        // Both settings read as true until false is stored under their keys.
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_NOTIFICATIONS_SHOW_PREVIEWS, true);
    }

    public static boolean getGroupChannelDistinct() {
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_GROUP_CHANNEL_DISTINCT, true);
    }
}
