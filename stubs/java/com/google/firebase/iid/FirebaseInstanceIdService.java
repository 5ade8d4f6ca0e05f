// Stand-in written for this project's build: replaces Firebase's FirebaseInstanceIdService base
// class, a plain Service whose onTokenRefresh() an app overrides. Nothing calls it on its own;
// tests call onTokenRefresh() directly.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public FirebaseInstanceIdService() {
    }

    /** Called when the registration token changes; read the new one from FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
