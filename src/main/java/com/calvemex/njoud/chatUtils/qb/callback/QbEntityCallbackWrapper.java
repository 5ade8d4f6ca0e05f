/*
 * QBEntityCallback that hands both outcomes on to a wrapped callback (if any), so a subclass can
 * do its own work in onSuccess or onError and then call super to pass the result along.
 */
package com.calvemex.njoud.chatUtils.qb.callback;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class QbEntityCallbackWrapper<T> implements QBEntityCallback<T> {

    protected final QBEntityCallback<T> callback;

    public QbEntityCallbackWrapper(QBEntityCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T t, Bundle bundle) {
        if (callback != null) {
            callback.onSuccess(t, bundle);
        }
    }

    @Override
    public void onError(QBResponseException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
