// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

/** Channel of a push subscription. */
public enum QBNotificationChannel {
    GCM,
    APNS,
    APNS_VOIP,
    EMAIL
}
