package com.ixnotia.admediation.common;

import android.util.Log;

/**
 * The mediation's Logcat output: a format and its arguments, as String.format takes them.
 */
public class DGAdLog {
    private static final String TAG = "DGAd";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
