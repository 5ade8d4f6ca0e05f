/*
 * Checks that Google Play services, which push delivery needs, are present on the device. The
 * build carries no Play services library, so the check looks for the services package itself
 * and logs when it is missing or disabled.
 */
package com.calvemex.njoud.chatUtils.gcm;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GooglePlayServicesHelper {

    private static final String TAG = GooglePlayServicesHelper.class.getSimpleName();
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /** True when the services are installed and enabled. */
    public boolean checkPlayServicesAvailable(Activity activity) {
        boolean available;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            available = info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            available = false;
        }
        if (!available) {
            Log.i(TAG, "Google Play services are not available on this device");
        }
        return available;
    }
}
