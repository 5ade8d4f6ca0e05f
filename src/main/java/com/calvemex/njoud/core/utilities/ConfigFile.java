/*
 * Holds app-wide settings: a debug flag, timing values, a minimum mobile length, key store names,
 * and the two language codes BaseFragment turns into a Locale.
 */
package com.calvemex.njoud.core.utilities;

public class ConfigFile {
    public static final Boolean isDebug = false;

    public static final long SHORT_ANIM_TIME = 500L;
    public static final int MOBILE_MIN_VALIDATION = 7;
    public static int SPLASH_TIME_OUT = 2000;
    public static final String KEYSTORE_KEY_NAME = "com.calvemex.njoud.keyname";
    public static final String KEYSTORE = "AndroidKeyStore";

    public static final String ENGLISH_CODE = "en";
    public static final String ARABIC_CODE = "ar";
}
