/*
 * Registers or unregisters the Firebase instance-ID token with SendBird for the current user. The
 * caller's handler is passed straight through to receive the result.
 */
package com.calvemex.njoud.chatUtilsSendBird;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sendbird.android.SendBird;

public class PushUtils {


    public static void registerPushTokenForCurrentUser(Context context,
                                                       SendBird.RegisterPushTokenWithStatusHandler handler) {
        // The token is read fresh on each call rather than stored, and the true flag is passed
        // unchanged to SendBird.
        SendBird.registerPushTokenForCurrentUser(FirebaseInstanceId.getInstance().getToken(), true, handler);
    }

    public static void unregisterPushTokenForCurrentUser(Context context,
                                                       SendBird.UnregisterPushTokenHandler handler) {
        // This reads the token current at call time, so it names the same token that was
        // registered only if that token has not changed since.
        SendBird.unregisterPushTokenForCurrentUser(FirebaseInstanceId.getInstance().getToken(), handler);
    }
}
