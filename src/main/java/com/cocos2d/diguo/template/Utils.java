package com.cocos2d.diguo.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context, a handler on the main thread and the Play advertising id, shared
 * across the app.
 */
public class Utils {
    private static Context sContext;
    private static Handler sHandler;
    private static String sPlayAdId;

    public static void setContext(Context context) {
        sContext = context;
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static void setPlayAdId(String playAdId) {
        sPlayAdId = playAdId;
    }
}
