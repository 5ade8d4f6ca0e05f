// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.services.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quickblox.messages.services.SubscribeService;

import java.util.Map;

/**
 * Base FCM service: onMessageReceived hands the data ("message" key) to
 * {@link #sendPushMessage(Map, String, String)}; onNewToken subscribes the session user with it.
 */
public class QBFcmPushListenerService extends FirebaseMessagingService {

    private static final String TAG = "QBFcmPushListener";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        String message = data == null ? null : data.get("message");
        sendPushMessage(data, remoteMessage.getFrom(), message);
    }

    /** Called for each received push; override to show it. */
    protected void sendPushMessage(Map data, String from, String message) {
        Log.v(TAG, "push from " + from + ": " + message);
    }

    @Override
    public void onNewToken(String token) {
        SubscribeService.subscribeToPushes(this, token);
    }
}
