/*
 * Caches Typeface objects loaded from the assets folder, keyed by asset path, so each font that
 * loads is created once and then reused by every custom-font widget. The map is static;
 * getInstance only supplies the object through which getTypeface reaches it.
 */
package com.calvemex.njoud.core.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    private static volatile FontCache INSTANCE;

    public static FontCache getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (FontCache.class){
                INSTANCE = new FontCache();
            }
        }
        return INSTANCE;
    }


    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = getInstance().fontCache.get(fontname);
        if(typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                // Load failures are not cached: the caller gets null, and the next request for
                // that path tries the asset again.
                return null;
            }

            getInstance().fontCache.put(fontname, typeface);
        }

        return typeface;
    }
}
