// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

/** How an event is delivered. */
public enum QBNotificationType {
    PUSH,
    EMAIL
}
