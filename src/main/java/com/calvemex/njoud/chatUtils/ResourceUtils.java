package com.calvemex.njoud.chatUtils;

import android.support.annotation.StringRes;

import com.calvemex.njoud.core.CoreApplication;

/**
 * Resources read through the application, for code that holds no context.
 */
public class ResourceUtils {

    public static String getString(@StringRes int stringId) {
        return CoreApplication.getInstance().getString(stringId);
    }
}
