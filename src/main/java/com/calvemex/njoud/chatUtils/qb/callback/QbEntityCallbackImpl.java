/*
 * Empty QBEntityCallback whose onSuccess and onError do nothing, so a subclass overrides only the
 * outcome it cares about.
 */
package com.calvemex.njoud.chatUtils.qb.callback;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class QbEntityCallbackImpl<T> implements QBEntityCallback<T> {

    @Override
    public void onSuccess(T t, Bundle bundle) { }

    @Override
    public void onError(QBResponseException errors) {
    }
}
