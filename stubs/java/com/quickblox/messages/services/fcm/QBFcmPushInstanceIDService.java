// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.services.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quickblox.messages.services.SubscribeService;

/** Base token service: onTokenRefresh subscribes the session user with the current FCM token. */
public class QBFcmPushInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        SubscribeService.subscribeToPushes(this, FirebaseInstanceId.getInstance().getToken());
    }
}
