/*
 * Checkbox whose label uses a regular sans-serif font from the app's assets, applied right after
 * any of its three constructors and shared through FontCache.
 */
package com.calvemex.njoud.core.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class RegularCheckbox extends AppCompatCheckBox {

    public RegularCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RegularCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularCheckbox(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = FontCache.getTypeface("fonts/opensans_regular.ttf", getContext());
        // With NORMAL and a null face from a failed load, the label ends up on the platform
        // default typeface.
        setTypeface(tf , Typeface.NORMAL);
    }
}
