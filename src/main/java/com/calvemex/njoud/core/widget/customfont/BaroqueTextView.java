/*
 * Text view that switches to a script font from the app's assets as soon as any of its three
 * constructors finishes, so inflated and code-built instances look alike. The Typeface comes from
 * FontCache, so every instance shares one object per asset path, and setBoldView later swaps in
 * one of two sans-serif files instead.
 */
package com.calvemex.njoud.core.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BaroqueTextView extends AppCompatTextView {

    public BaroqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaroqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaroqueTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = FontCache.getTypeface("fonts/baroquescript.ttf", getContext());
        setTypeface(tf , Typeface.NORMAL);
    }

    /**
     * Bold is chosen by font file, not by style flag, since both branches pass NORMAL; a null
     * isBold throws when it is unboxed.
     */
    public void setBoldView(Boolean isBold)
    {
        if (isBold)
        {
            Typeface tf = FontCache.getTypeface("fonts/opensans_bold.ttf", getContext());
            setTypeface(tf , Typeface.NORMAL);
        } else {
            Typeface tf = FontCache.getTypeface("fonts/opensans_regular.ttf", getContext());
            setTypeface(tf, Typeface.NORMAL);
        }
    }
}
