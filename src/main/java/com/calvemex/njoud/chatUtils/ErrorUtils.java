/*
 * Error snackbars for chat requests: the screen's message, followed by the service's error text
 * when there is one, with an optional action such as retry.
 */
package com.calvemex.njoud.chatUtils;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

public class ErrorUtils {

    private ErrorUtils() {
    }

    /** Shows an indefinite snackbar on the view; the action is added only with a listener. */
    public static Snackbar showSnackbar(View view, @StringRes int errorMessageResource, Exception e,
                                        @StringRes int actionLabel, View.OnClickListener clickListener) {
        String error = (e == null) ? null : e.getMessage();
        String errorMessage = view.getContext().getString(errorMessageResource);
        if (!TextUtils.isEmpty(error)) {
            errorMessage = errorMessage + ": " + error;
        }
        Snackbar snackbar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_INDEFINITE);
        if (clickListener != null) {
            snackbar.setAction(actionLabel, clickListener);
        }
        snackbar.show();
        return snackbar;
    }
}
