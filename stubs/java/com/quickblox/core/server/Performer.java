// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

/** A request that can run asynchronously (callback on the main thread) or synchronously. */
public interface Performer<T> {

    void performAsync(QBEntityCallback<T> callback);

    T perform() throws QBResponseException;

    void cancel();

    boolean isCanceled();
}
