// Stand-in written for this project's build: replaces the RtlViewPager library view with a plain
// support-library ViewPager subclass (no right-to-left page reversal), so code and layouts that
// name it can build and inflate.
package com.booking.rtlviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
