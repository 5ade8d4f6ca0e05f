// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.services;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBBackend;
import com.quickblox.messages.model.QBNotificationChannel;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;

/**
 * Subscribes/unsubscribes this device for pushes of the session user, right away (no callback).
 * Does nothing when pushes are disabled in QBSettings or there is no signed-in user.
 */
public class SubscribeService {

    private static final String TAG = "SubscribeService";

    private SubscribeService() {
    }

    /** Subscribes with this process's FCM token. */
    public static void subscribeToPushes(Context context, boolean invalidateToken) {
        subscribeToPushes(context, FirebaseInstanceId.getInstance().getToken());
    }

    /** Subscribes with the given token; true when a subscription now exists. */
    public static boolean subscribeToPushes(Context context, String token) {
        if (!QBBackend.isPushEnabled() || token == null || token.isEmpty()) {
            return false;
        }
        QBSubscription s = new QBSubscription(QBNotificationChannel.GCM);
        s.setRegistrationID(token);
        s.setDeviceUdid(deviceId(context));
        try {
            QBBackend.createSubscription(s);
            return true;
        } catch (QBResponseException e) {
            Log.d(TAG, "not subscribed: " + e.getMessage());
            return false;
        }
    }

    /** Deletes the session user's subscriptions of this device. */
    public static void unSubscribeFromPushes(Context context) {
        String udid = deviceId(context);
        String token = FirebaseInstanceId.getInstance().getToken();
        try {
            ArrayList<QBSubscription> subs = QBBackend.getSubscriptions();
            for (QBSubscription s : subs) {
                if (udid.equals(s.getDeviceUdid()) || (token != null && token.equals(s.getRegistrationID()))) {
                    QBBackend.deleteSubscription(s.getId());
                }
            }
        } catch (QBResponseException e) {
            Log.d(TAG, "not unsubscribed: " + e.getMessage());
        }
    }

    static String deviceId(Context context) {
        String id = null;
        try {
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (RuntimeException e) {
            id = null;
        }
        return id == null ? "unknown-device" : id;
    }
}
