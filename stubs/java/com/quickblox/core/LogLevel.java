// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core;

/** SDK log verbosity; recorded by QBSettings. */
public enum LogLevel {
    DEBUG,
    NOTHING
}
