// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

/** Push environment of a subscription or event. */
public enum QBEnvironment {
    DEVELOPMENT,
    PRODUCTION
}
