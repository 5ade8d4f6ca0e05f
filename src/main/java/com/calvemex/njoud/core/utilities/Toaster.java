package com.calvemex.njoud.core.utilities;

import android.widget.Toast;

import com.calvemex.njoud.core.CoreApplication;

/**
 * Short toasts from anywhere, shown through the application context.
 */
public class Toaster {

    public static void shortToast(String text) {
        Toast.makeText(CoreApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
