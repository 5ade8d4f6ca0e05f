package com.calvemex.njoud.core.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that always uses the Open Sans regular font.
 */
public class RegularTextView extends AppCompatTextView {

    public RegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Called from every constructor so the font applies however the view is created.
     */
    public void init() {
        Typeface tf = FontCache.getTypeface("fonts/opensans_regular.ttf", getContext());
        setTypeface(tf);
    }

    /** Switches between the bold and the regular font (a total's line is bold). */
    public void setBoldView(boolean bold) {
        if (bold) {
            setTypeface(FontCache.getTypeface("fonts/opensans_bold.ttf", getContext()), Typeface.BOLD);
        } else {
            setTypeface(FontCache.getTypeface("fonts/opensans_regular.ttf", getContext()), Typeface.NORMAL);
        }
    }
}
