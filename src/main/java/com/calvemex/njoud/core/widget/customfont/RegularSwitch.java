/*
 * Framework Switch whose label uses a regular sans-serif font from the app's assets, applied right
 * after any of its three constructors and shared through FontCache.
 */
package com.calvemex.njoud.core.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

public class RegularSwitch extends Switch {

    public RegularSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RegularSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularSwitch(Context context) {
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
