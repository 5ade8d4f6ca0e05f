// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core;

/** How the SDK keeps its session token; recorded by QBSettings, no effect in memory. */
public enum StoringMechanism {
    SECURED,
    UNSECURED
}
