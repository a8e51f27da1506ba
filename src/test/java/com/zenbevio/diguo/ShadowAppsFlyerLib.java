package com.zenbevio.diguo;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AppsFlyer logs an event through code that it loads as Dalvik bytecode, which the JVM can't run:
 * its thread fails, and Bugly's crash handler ends the process. Under Robolectric the event is
 * recorded here instead, and written to Logcat. robolectric.properties installs it.
 */
@Implements(className = "com.appsflyer.internal.AFb1vSDK", isInAndroidSdk = false)
public class ShadowAppsFlyerLib {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventValues == null ? eventName : eventName + " " + new JSONObject(eventValues);
        events.add(event);
        Log.i("AppsFlyer", "event " + event);
    }
}
