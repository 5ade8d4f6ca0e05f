// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

/** Push platform an event targets (null: all). */
public enum QBPushType {
    GCM,
    APNS,
    APNS_VOIP,
    MPNS,
    BBPS
}
