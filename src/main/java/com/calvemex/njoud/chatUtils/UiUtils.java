/*
 * Drawables shared by the chat lists, read through the application for code that holds no
 * context.
 */
package com.calvemex.njoud.chatUtils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.CoreApplication;

public class UiUtils {

    private UiUtils() {
    }

    /** A new grey circle, used behind dialog icons. */
    public static Drawable getGreyCircleDrawable() {
        Drawable drawable = ContextCompat.getDrawable(CoreApplication.getInstance(), R.drawable.grey_circle);
        return drawable == null ? null : drawable.mutate();
    }
}
