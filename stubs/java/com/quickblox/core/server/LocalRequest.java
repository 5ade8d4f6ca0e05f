// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.server;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

/**
 * A {@link Performer} whose work is done against the in-memory service ({@link QBBackend}).
 * performAsync posts the work to the Android main looper (QBBackend.post) and calls the callback there, right
 * after the work; perform() does the work on the calling thread. The Bundle handed to onSuccess
 * carries paging values for list requests (see QBBackend's keys).
 */
public abstract class LocalRequest<T> implements Performer<T> {

    private volatile boolean canceled;

    /** Does the work; put paging values into params if any. */
    protected abstract T run(Bundle params) throws QBResponseException;

    @Override
    public void performAsync(final QBEntityCallback<T> callback) {
        QBBackend.post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                Bundle params = new Bundle();
                T result;
                try {
                    result = LocalRequest.this.run(params);
                } catch (QBResponseException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onError(new QBResponseException(String.valueOf(e.getMessage())));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result, params);
                }
            }
        });
    }

    @Override
    public T perform() throws QBResponseException {
        if (canceled) {
            throw new QBResponseException("Request was canceled");
        }
        return run(new Bundle());
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
