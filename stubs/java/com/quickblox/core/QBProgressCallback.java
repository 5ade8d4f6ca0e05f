// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core;

/** Upload/download progress in percent (0..100), called on the Android main thread. */
public interface QBProgressCallback {

    void onProgressUpdate(int progress);
}
