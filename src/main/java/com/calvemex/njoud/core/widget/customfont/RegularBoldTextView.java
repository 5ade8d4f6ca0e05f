/*
 * Text view that applies a bold sans-serif font from the app's assets right after construction,
 * whichever constructor the inflater or code uses, and shares the Typeface through FontCache.
 */
package com.calvemex.njoud.core.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RegularBoldTextView extends AppCompatTextView {

    public RegularBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RegularBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularBoldTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = FontCache.getTypeface("fonts/opensans_bold.ttf", getContext());
        // BOLD is requested on top of an already bold file; if the asset failed to load, the null
        // face makes TextView fall back to the default bold face.
        setTypeface(tf , Typeface.BOLD);
    }
}
