// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

/** When an event fires; the in-memory service sends every event at once. */
public enum QBEventType {
    ONE_SHOT,
    FIXED_DATE,
    PERIOD_DATE,
    MULTI_SHOT
}
