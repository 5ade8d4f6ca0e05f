// Stand-in written for this project's build: replaces Firebase's FirebaseMessagingService base
// class. It is a plain Service with the callbacks an app overrides; nothing delivers messages, so
// tests call onMessageReceived(...) themselves with a RemoteMessage they build.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called for each message that arrives while the app is running. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the server deleted pending messages. */
    public void onDeletedMessages() {
    }

    /** Called when a new registration token is created. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
