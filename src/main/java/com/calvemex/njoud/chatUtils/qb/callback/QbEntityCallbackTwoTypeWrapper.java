/*
 * QBEntityCallback for a request of one result type (T) made on behalf of a caller that waits for
 * another (R): errors go straight to the caller's callback; a subclass handles onSuccess and
 * reports its own result through onSuccessForCaller.
 */
package com.calvemex.njoud.chatUtils.qb.callback;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public abstract class QbEntityCallbackTwoTypeWrapper<T, R> implements QBEntityCallback<T> {

    protected final QBEntityCallback<R> callback;

    public QbEntityCallbackTwoTypeWrapper(QBEntityCallback<R> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(QBResponseException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    protected void onSuccessForCaller(R result, Bundle bundle) {
        if (callback != null) {
            callback.onSuccess(result, bundle);
        }
    }
}
